/*
 * Keeps a shelf's ordered list of stocked product types on the server and mirrors it to clients,
 * who draw products flying in and landing. tryRestockFromHeldBox adds three products at once from
 * an open held box. It sends a SpawnProductsPacket to players tracking the chunk, records the type
 * in StockedProductsData, plays a sound and uses up a box charge. On the client, startFlyAnimation
 * creates flyers, tick() turns each finished flyer into a landed product, and hiddenLandedCount
 * stops rebuildLandedClient from drawing slots whose products are still in the air. Saving,
 * loading and all sync paths share m_183515_ and m_142466_, and removals always take the last
 * product.
 */
package com.example.shopmod.blockentity;

import com.example.shopmod.ProductType;
import com.example.shopmod.block.ShelfBlock;
import com.example.shopmod.economy.StockedProductsData;
import com.example.shopmod.init.ModBlockEntities;
import com.example.shopmod.init.ModSounds;
import com.example.shopmod.item.BoxItem;
import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.SpawnProductsPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class ShelfBlockEntity extends BlockEntity {
    /**
     * MAX_PRODUCTS equals ROWS * COLS, so each product owns one slot, indexed by its position in
     * products.
     */
    public static final int MAX_PRODUCTS = 9;
    public static final int ROWS = 3;
    public static final int COLS = 3;

    /**
     * Height above the block's base for each row; row = slot index / COLS picks the entry.
     */
    public static final double[] ROW_Y = new double[]{0.55, 1.05, 1.55};

    /**
     * Restocking is all-or-nothing in batches of this size.
     */
    public static final int PRODUCTS_PER_USE = 3;

    // The authoritative product list. One entry per real product on the shelf.
    private final List<ProductType> products = new ArrayList<>();

    /**
     * Client-side animation state, filled by startFlyAnimation and drained by tick.
     */
    public final List<FlyingProduct> flyingProducts = new ArrayList<>();
    public final List<LandedProduct> landedProducts = new ArrayList<>();

    /**
     * Counts products already in the list whose flyers have not landed. It is raised per batch in
     * startFlyAnimation, lowered once per landing and never goes below zero.
     */
    private int hiddenLandedCount = 0;

    public ShelfBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SHELF.get(), pos, state);
    }

    public int getProductCount() {
        return products.size();
    }

    /** Returns the backing product list. */
    public List<ProductType> getProducts() {
        // Returns the live list itself, so edits made through it skip the m_6596_ and m_7260_
        // calls that the removal methods make.
        return products;
    }

    /**
     * Reaches one block past the shelf on each horizontal side and three blocks up, which covers
     * every slot position and part of the flight arcs.
     */
    public AABB getRenderBoundingBox() {
        BlockPos pos = this.f_58858_;
        return new AABB(
                pos.m_123341_() - 1, pos.m_123342_(), pos.m_123343_() - 1,
                pos.m_123341_() + 2, pos.m_123342_() + 3, pos.m_123343_() + 2
        );
    }

    // ========== Shop logic ==========

    @Nullable
    public ProductType removeOneProduct() {
        // Works only on the server; returns null when the level is unset or f_46443_ is true.
        if (this.f_58857_ == null || this.f_58857_.f_46443_) return null;
        if (products.isEmpty()) return null;

        // Removing from the end leaves the remaining products at their slot indices.
        ProductType taken = products.remove(products.size() - 1);
        m_6596_();
        this.f_58857_.m_7260_(this.f_58858_, m_58900_(), m_58900_(), 3);
        return taken;
    }

    public boolean hasAnyProduct() {
        return !products.isEmpty();
    }

    public boolean tryRestockFromHeldBox(Player player, InteractionHand hand, ItemStack stack, ProductType type) {
        if (this.f_58857_ == null || this.f_58857_.f_46443_) return false;
        if (!(stack.m_41720_() instanceof BoxItem)) return false;
        if (BoxItem.isEmpty(stack)) return false;
        if (!BoxItem.isOpen(stack)) return false;

        // Example: with 7 products only 2 slots are free, which is fewer than 3, so it returns
        // false and nothing changes.
        int emptySlots = MAX_PRODUCTS - products.size();
        if (emptySlots < PRODUCTS_PER_USE) return false;

        int toAdd = PRODUCTS_PER_USE;
        if (toAdd <= 0) return false;

        // Captured before the list grows, so clients animate into the first free slots, e.g. 3
        // products gives slots 3, 4 and 5.
        int startSlotIndex = products.size();
        BlockPos boxPos = player.m_20183_();

        // The packet goes out before the products are added. If sending throws, the trace is
        // printed and the restock still happens, just without an animation.
        try {
            ModNetwork.CHANNEL.send(
                    PacketDistributor.TRACKING_CHUNK.with(() -> ((ServerLevel) this.f_58857_).m_46745_(this.f_58858_)),
                    new SpawnProductsPacket(boxPos, this.f_58858_, toAdd, type, startSlotIndex)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Authoritative add — only once.
        for (int i = 0; i < toAdd; i++) {
            products.add(type);
        }
        // Persist the type as having been stocked at least once.
        if (this.f_58857_ instanceof ServerLevel sl) {
            StockedProductsData.get(sl).markStocked(type);
        }
        m_6596_();
        this.f_58857_.m_7260_(this.f_58858_, m_58900_(), m_58900_(), 3);

        this.f_58857_.m_5594_(null, this.f_58858_,
                ModSounds.SHELF_PLACE.get(),
                SoundSource.BLOCKS,
                1.0F, 1.0F);

        // The box loses a use only when m_7500_ is false, and the stack is then put back into the
        // same hand.
        if (!player.m_7500_()) {
            BoxItem.consumeUse(stack);
            player.m_21008_(hand, stack);
        }
        return true;
    }

    // ========== Client UI Animation ==========

    public void startFlyAnimation(BlockPos boxPos, int count, ProductType type, int startSlotIndex) {
        // Runs only on the client.
        if (this.f_58857_ == null || !this.f_58857_.f_46443_) return;

        // Hides the new slots at once, so a block update carrying the larger list cannot draw them
        // before the flyers arrive.
        hiddenLandedCount += count;

        // Drop any visually-stale landed products from a prior stock session.
        while (landedProducts.size() > startSlotIndex) {
            landedProducts.remove(landedProducts.size() - 1);
        }

        for (int i = 0; i < count; i++) {
            int slotIndex = startSlotIndex + i;
            // Flyers start at the centre of the player's block, 1.2 above its base.
            double sx = boxPos.m_123341_() + 0.5;
            double sy = boxPos.m_123342_() + 1.2;
            double sz = boxPos.m_123343_() + 0.5;

            double[] target = computeShelfSlotPos(slotIndex);
            double ex = target[0], ey = target[1], ez = target[2];

            // Lifetimes of 25, 29 and 33 ticks make a batch of three land one after another.
            flyingProducts.add(new FlyingProduct(
                    sx, sy, sz, ex, ey, ez,
                    25 + i * 4,
                    type, slotIndex
            ));
        }
    }

    /**
     * Maps a slot to world coordinates: col = index % 3, row = index / 3. Example: slot 5 gives
     * col 2 and row 1, so local x is 0.75 and y is base + 1.05. Rows past 2 clamp to the top row.
     */
    public double[] computeShelfSlotPos(int slotIndex) {
        int col = slotIndex % COLS;
        int row = slotIndex / COLS;
        if (row >= ROW_Y.length) row = ROW_Y.length - 1;

        float[] colsX = {0.25f, 0.5f, 0.75f};
        float lx = colsX[col];
        float lz = 0.5f;

        double ey = this.f_58858_.m_123342_() + ROW_Y[row];
        // Falls back to the north-facing layout when the state has no FACING property.
        Direction facing = Direction.NORTH;
        if (this.m_58900_().m_61138_(ShelfBlock.FACING)) {
            facing = this.m_58900_().m_61143_(ShelfBlock.FACING);
        }
        // The local offset from the block centre is rotated by facing. Example: EAST at col 2 has
        // dx 0.25 and dz 0, giving rx 0 and rz 0.25; SOUTH negates both.
        float dx = lx - 0.5f, dz = lz - 0.5f;
        float rx, rz;
        switch (facing) {
            case SOUTH -> { rx = -dx; rz = -dz; }
            case EAST  -> { rx = -dz; rz = dx; }
            case WEST  -> { rx = dz;  rz = -dx; }
            default    -> { rx = dx;  rz = dz; }
        }
        double ex = this.f_58858_.m_123341_() + 0.5 + rx;
        double ez = this.f_58858_.m_123343_() + 0.5 + rz;
        return new double[]{ex, ey, ez};
    }

    public void tick() {
        if (this.f_58857_ == null || !this.f_58857_.f_46443_) return;

        // A finished flyer becomes a landed product at its end point and is removed in the same
        // pass.
        flyingProducts.removeIf(fp -> {
            boolean done = fp.tick();
            if (done) {
                landedProducts.add(new LandedProduct(fp.endX, fp.endY, fp.endZ, fp.productType));
                // Each landing reveals one hidden slot.
                if (hiddenLandedCount > 0) hiddenLandedCount--;
            }
            return done;
        });

        for (LandedProduct lp : landedProducts) {
            // Advances each bounce until BOUNCE_DURATION and then holds it there.
            if (lp.bounceAge < LandedProduct.BOUNCE_DURATION) lp.bounceAge++;
        }
    }

    // ========== NBT (integer count is a legacy fallback) ==========

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag list = new ListTag();
        // Products are stored as a list of name strings taken from m_7912_().
        for (ProductType t : products) list.add(StringTag.m_129297_(t.m_7912_()));
        tag.m_128365_("Products", list);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Cleared first, so a load replaces the list rather than appending to it.
        products.clear();
        // NBT type 9 is a list, read here as strings (8). An int tag (3) is the count format and
        // loads as that many BREAD.
        if (tag.m_128425_("Products", 9)) {
            ListTag list = tag.m_128437_("Products", 8);
            for (int i = 0; i < list.size(); i++) {
                products.add(ProductType.byName(list.m_128778_(i)));
            }
        } else if (tag.m_128425_("Products", 3)) {
            int count = tag.m_128451_("Products");
            for (int i = 0; i < count; i++) products.add(ProductType.BREAD);
        }
        // On the client every load, whether from a full tag or a data packet, resyncs the landed
        // visuals.
        if (this.f_58857_ != null && this.f_58857_.f_46443_) {
            rebuildLandedClient();
        }
    }

    /**
     * Client sync: visible landed count = products.size() minus the hidden count (at least the number
     * in flight); builds matching LandedProduct entries. The hidden slots are the highest indices, so
     * products still flying don't show up early in their target slots.
     */
    private void rebuildLandedClient() {
        int hiddenByFlying = flyingProducts.size();
        int totalHidden = hiddenLandedCount;
        // Example: 6 products, 3 flyers and a hidden count of 3 leave 3 visible slots.
        if (totalHidden < hiddenByFlying) totalHidden = hiddenByFlying;
        int visibleCount = Math.max(0, products.size() - totalHidden);

        while (landedProducts.size() > visibleCount) landedProducts.remove(landedProducts.size() - 1);
        while (landedProducts.size() < visibleCount) {
            int idx = landedProducts.size();
            double[] pos = computeShelfSlotPos(idx);
            ProductType pt = idx < products.size() ? products.get(idx) : ProductType.BREAD;
            LandedProduct lp = new LandedProduct(pos[0], pos[1], pos[2], pt);
            // Rebuilt entries start with the bounce finished, so a sync does not replay it.
            lp.bounceAge = LandedProduct.BOUNCE_DURATION;
            landedProducts.add(lp);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag is the base tag plus the same product list used for saving.
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        // Update tags go through the normal load path, including the client rebuild.
        m_142466_(tag);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        // A packet without a tag is ignored, leaving the client state as it was.
        if (pkt.m_131708_() != null) m_142466_(pkt.m_131708_());
    }

    // ========== Fly animation helper classes ==========

    public static class FlyingProduct {
        public final double startX, startY, startZ;
        public final double endX, endY, endZ;
        public int age = 0;
        public final int lifetime;
        public final ProductType productType;
        public final int slotIndex;
        /**
         * Arc height grows with horizontal distance: 5 blocks gives 0.4 * 5 + 0.6 = 2.6.
         */
        public final double arcHeight;

        public FlyingProduct(double sx, double sy, double sz, double ex, double ey, double ez,
                             int lifetime, ProductType productType, int slotIndex) {
            this.startX = sx; this.startY = sy; this.startZ = sz;
            this.endX = ex; this.endY = ey; this.endZ = ez;
            this.lifetime = lifetime;
            this.productType = productType;
            this.slotIndex = slotIndex;
            double dx = ex - sx;
            double dz = ez - sz;
            double horizontalDist = Math.sqrt(dx * dx + dz * dz);
            this.arcHeight = horizontalDist * 0.4 + 0.6;
        }

        /**
         * Returns true on the tick when age reaches lifetime, which ends the flight.
         */
        public boolean tick() { age++; return age >= lifetime; }
        /**
         * Adds the partial tick so motion is interpolated, and is capped at 1.
         */
        public float progress(float partial) { return Math.min(1.0f, (age + partial) / lifetime); }

        public double[] getPosition(float partial) {
            float t = progress(partial);
            float smooth = smoothstep(t);
            double x = startX + (endX - startX) * smooth;
            double z = startZ + (endZ - startZ) * smooth;
            double linearY = startY + (endY - startY) * smooth;
            // Peaks at arcHeight when t = 0.5 and is zero at both ends. It uses raw t while x, z
            // and the base y use the eased value.
            double parabola = arcHeight * 4.0 * t * (1.0 - t);
            double y = linearY + parabola;
            return new double[]{x, y, z};
        }

        public float getRotation(float partial) {
            float t = progress(partial);
            // Two full turns over the flight, plus a fixed offset taken from the start position;
            // Java's % can make that offset negative.
            return t * 720f + (float) ((startX * 137 + startZ * 251) % 360);
        }

        private static float smoothstep(float t) {
            t = Math.max(0f, Math.min(1f, t));
            // Computes 3t² − 2t³, e.g. 0.25 gives 0.15625 and 0.5 gives 0.5.
            return t * t * (3f - 2f * t);
        }
    }

    public static class LandedProduct {
        public final double x, y, z;
        public final ProductType productType;
        public int bounceAge = 0;
        public static final int BOUNCE_DURATION = 10;

        public LandedProduct(double x, double y, double z, ProductType productType) {
            this.x = x; this.y = y; this.z = z;
            this.productType = productType;
        }

        public float getBounceScale(float partial) {
            if (bounceAge >= BOUNCE_DURATION) return 1.0f;
            float t = (bounceAge + partial) / BOUNCE_DURATION;
            // One decaying sine wave, e.g. t = 0.25 gives 1 + 0.2 * 1 * 0.75 = 1.15.
            return 1.0f + 0.2f * (float) Math.sin(t * Math.PI * 2) * (1.0f - t);
        }
    }
    /** Remove one product and return it as an ItemStack. */
    public ItemStack takeOneProduct() {
        // Returns ItemStack.f_41583_ on the client, when the level is unset, or when the shelf is
        // empty.
        if (f_58857_ == null || f_58857_.f_46443_) return ItemStack.f_41583_;
        if (products.isEmpty()) return ItemStack.f_41583_;

        int lastIndex = products.size() - 1;
        ProductType type = products.remove(lastIndex);

        m_6596_();
        syncToClients();

        // The stack is made from the type's display item, since the shelf stores no ItemStacks.
        return type.getDisplayItem();
    }

    /** Sync server BE state to all nearby clients. */
    private void syncToClients() {
        // Does nothing on the client.
        if (f_58857_ == null || f_58857_.f_46443_) return;
        // Send block update packet so clients re-render the shelf
        f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }
}
