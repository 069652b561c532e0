package com.example.shopmod.blockentity;

import com.example.shopmod.ProductType;
import com.example.shopmod.block.CashierBeltBlock;
import com.example.shopmod.entity.CustomerEntity;
import com.example.shopmod.init.ModBlockEntities;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Holds up to MAX_PRODUCTS products for one reserved customer, plus a FIFO queue of waiting
 * customers. The visible count is products.size() minus hiddenCount, where hiddenCount counts
 * products added but not yet shown as landed.
 */
public class CashierBeltBlockEntity extends BlockEntity {

    // ── Products on the belt ─────────────────────────────────────
    private final List<ProductType> products = new ArrayList<>();
    private static final int MAX_PRODUCTS = 8;

    // number of topmost products that are hidden while an animation targeting them is pending
    private int hiddenCount = 0;
    // List of pending arrivals: each entry stores ticks remaining until it 'lands'
    private final List<Integer> pendingLandings = new ArrayList<>();
    // server landing delay; currently always 0 and not read elsewhere
    private int serverLandingDelay = 0;

    // ── Customer reservation ─────────────────────────────────────
    @Nullable
    private UUID currentCustomer;           // UUID of customer at checkout
    private final Deque<UUID> queue = new ArrayDeque<>();
    // server-side ticks counter to detect when the reserved customer disappeared
    private int customerMissingTicks = 0;

    // ── Client-only flying product animations ────────────────────
    public final List<FlyingProduct> flyingProducts = new ArrayList<>();

    public CashierBeltBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CASHIER_BELT.get(), pos, state);
    }

    // ── Tick ─────────────────────────────────────────────────────
    public static void tick(Level level, BlockPos pos, BlockState state,
                            CashierBeltBlockEntity be) {
        // On the client, each animation that finishes lowers hiddenCount by one, even if a newer
        // server value has already lowered it.
        if (level.f_46443_) {
            be.flyingProducts.removeIf(fp -> {
                boolean done = fp.tick();
                if (done) be.onFlyingLanded();
                return done;
            });
            // client does not process pending landings (the server-side pending list controls visibility)
            return;
        }

        // Server-side: monitor the reserved customer so that the belt is cleared when they disappear
        if (be.currentCustomer != null) {
            // The counter rises every tick while a customer is reserved, but the lookup runs only
            // every 20 ticks. A customer who stays missing is dropped at the first check past 100,
            // which is tick 120 after the last reset.
            be.customerMissingTicks++;
            if (be.customerMissingTicks % 20 == 0) {
                // Outside a ServerLevel, c is null and counts as missing.
                Entity c = level instanceof ServerLevel sl ? sl.m_8791_(be.currentCustomer) : null;
                if (!(c instanceof CustomerEntity) || !c.m_6084_()) {
                    if (be.customerMissingTicks > 100) {
                        be.currentCustomer = null;
                        be.clearProducts();
                        be.customerMissingTicks = 0;
                    }
                } else {
                    // customer present, reset counter
                    be.customerMissingTicks = 0;
                }
            }
        }

        // Server-side: process pending landing timers and update hiddenCount
        if (!be.pendingLandings.isEmpty()) {
            boolean changed = false;
            // Every entry gets the same 22-tick delay, so the list stays in time order and popping
            // from the front removes every expired timer.
            for (int i = 0; i < be.pendingLandings.size(); i++) {
                be.pendingLandings.set(i, be.pendingLandings.get(i) - 1);
            }
            while (!be.pendingLandings.isEmpty() && be.pendingLandings.get(0) <= 0) {
                be.pendingLandings.remove(0);
                // This keeps hiddenCount at 0 or above.
                if (be.hiddenCount > 0) be.hiddenCount--;
                changed = true;
            }
            if (changed) {
                be.m_6596_();
                level.m_7260_(pos, state, state, 3);
            }
        }
    }

    // ── Product management ───────────────────────────────────────
    public List<ProductType> getProducts() { return products; }

    public boolean addProduct(ProductType type) {
        // A full belt of 8 rejects the product and schedules no landing.
        if (products.size() >= MAX_PRODUCTS) return false;
        products.add(type);
        // mark this arriving product as hidden until landing (server-side bookkeeping)
        hiddenCount++;
        // Server-side: schedule a future 'landing' so the visible count updates even without client events.
        serverLandingDelay = Math.max(serverLandingDelay, 0);
        // Each added product is hidden and then revealed by the server 22 ticks later, while the
        // client flight lasts 20 ticks.
        pendingLandings.add(22); // 22 ticks (~1.1s), slightly longer than the client flight
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
        return true;
    }

    public int getVisibleProductCount() {
        // The result is never negative.
        return Math.max(0, products.size() - hiddenCount);
    }

    public void clearProducts() {
        // Pending timers are dropped too, so stale ones cannot reveal products added later.
        products.clear();
        hiddenCount = 0;
        pendingLandings.clear();
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    // ── Customer reservation ─────────────────────────────────────
    /** Returns true if this customer can occupy the belt slot. */
    public boolean tryReserveBy(CustomerEntity customer) {
        UUID id = customer.m_20148_();
        if (currentCustomer == null) {
            currentCustomer = id;
            // The new holder leaves the queue so it no longer counts toward other customers'
            // positions.
            queue.remove(id);
            return true;
        }
        // The current holder can reserve again and gets true. Anyone else gets false, and the
        // holder does not change.
        return currentCustomer.equals(id);
    }

    /** Releases the belt after the reserved customer finishes. */
    public void releaseBy(CustomerEntity customer) {
        // Only the holder can release the belt; calls from other customers do nothing.
        if (currentCustomer != null && currentCustomer.equals(customer.m_20148_())) {
            currentCustomer = null;
            clearProducts();
        }
    }

    /** Called when a customer transitions to WAITING_PAYMENT. */
    public void markReadyForPayment(CustomerEntity customer) {
    }

    /** No products and the given customer holds the reservation. */
    public boolean isEmptyForCustomer(CustomerEntity customer) {
        return products.isEmpty()
                && currentCustomer != null
                && currentCustomer.equals(customer.m_20148_());
    }

    /**
     * Reserve (or retrieve) a queue slot for a customer.
     * Returns the BlockPos where the customer should stand.
     * The queue extends from the belt toward the customer side.
     */
    @Nullable
    public BlockPos reserveQueueSlot(CustomerEntity customer) {
        UUID id = customer.m_20148_();
        // customers who left the line (gone, dead or leaving) give up their place
        if (f_58857_ instanceof ServerLevel sl) queue.removeIf(q -> !q.equals(id) && !(sl.m_8791_(q) instanceof CustomerEntity c
                && c.m_6084_() && c.getRenderState() == CustomerEntity.State.WAITING_IN_QUEUE));
        // The reservation holder is never queued. For the holder the loop below ends with index
        // equal to the queue size, so with 2 queued its distance is 4.
        if (!queue.contains(id) && (currentCustomer == null || !currentCustomer.equals(id))) {
            queue.add(id);
        }

        int index = 0;
        for (UUID q : queue) {
            if (q.equals(id)) break;
            index++;
        }

        // Straight line on the customer side, starting 2 blocks from the belt
        Direction facing = getCustomerSideDirection();
        // Slot 0 stands 2 blocks out, slot 1 stands 3 out, and so on along the customer-side
        // facing.
        int distance = 2 + index;
        BlockPos stand = f_58858_.m_5484_(facing, distance);
        // If no nearby spot passes isFree, the unchecked straight-line spot is returned.
        BlockPos best = findFreeNearby(stand);
        return best != null ? best : stand;
    }

    private Direction getCustomerSideDirection() {
        BlockState st = m_58900_();
        if (st.m_61138_(CashierBeltBlock.FACING)) {
            return st.m_61143_(CashierBeltBlock.FACING);
        }
        // NORTH is the fallback when the state has no FACING property.
        return Direction.NORTH;
    }

    @Nullable
    private BlockPos findFreeNearby(BlockPos stand) {
        if (f_58857_ == null) return null;
        // Search order is the spot, then its four horizontal neighbours, then one up, then one
        // down. The first match wins.
        if (isFree(stand)) return stand;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos c = stand.m_121945_(d);
            if (isFree(c)) return c;
        }
        if (isFree(stand.m_7494_()))   return stand.m_7494_();
        if (isFree(stand.m_7495_()))   return stand.m_7495_();
        return null;
    }

    private boolean isFree(BlockPos p) {
        if (f_58857_ == null) return false;
        BlockState here  = f_58857_.m_8055_(p);
        BlockState above = f_58857_.m_8055_(p.m_7494_());
        BlockState below = f_58857_.m_8055_(p.m_7495_());
        // p and the block above must both pass m_83281_, and the block below must fail it.
        return here.m_60812_(f_58857_, p).m_83281_()
                && above.m_60812_(f_58857_, p.m_7494_()).m_83281_()
                && !below.m_60812_(f_58857_, p.m_7495_()).m_83281_();
    }

    // ── Rendering helpers ────────────────────────────────────────
    /**
     * Compute the world position where a product in slot `slotIndex` sits.
     */
    public double[] computeSlotPos(int slotIndex) {
        // Math.max avoids division by zero if MAX_PRODUCTS were 0.
        int max = Math.max(1, MAX_PRODUCTS);
        // t is the slot centre as a fraction of the belt, so slot 0 gives 0.0625 and slot 7 gives
        // 0.9375.
        float t = (slotIndex + 0.5f) / max;

        Direction facing = getCustomerSideDirection();
        Direction along = facing.m_122427_();

        // Positioned on the belt top surface (Y = 0.9375 = 15/16)
        double ey = f_58858_.m_123342_() + 0.9375;
        double cx = f_58858_.m_123341_() + 0.5;
        double cz = f_58858_.m_123343_() + 0.5;

        // Spread products along the belt (offset from centre grows with the slot index)
        double shift = -0.30 + t * 1.60;
        double ex = cx + along.m_122429_() * shift;
        double ez = cz + along.m_122431_() * shift;

        return new double[]{ ex, ey, ez };
    }

    /** Spawn a flying product on the CLIENT. */
    public void spawnFlyingProduct(double sx, double sy, double sz, ProductType type, int slot) {
        // Only the client spawns animations; server calls do nothing.
        if (f_58857_ == null || !f_58857_.f_46443_) return;
        double[] target = computeSlotPos(slot);
        // hide the static preview from this slot onward until the animation completes
        hiddenCount = Math.max(hiddenCount, products.size() - slot);
        int duration = 20; // ticks (~1 second)
        flyingProducts.add(new FlyingProduct(sx, sy, sz, target[0], target[1], target[2], duration, type, slot));
    }

    /** Called when a FlyingProduct finishes (lands visually). */
    public void onFlyingLanded() {
        if (hiddenCount > 0) hiddenCount--;
    }

    // ── NBT ──────────────────────────────────────────────────────
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag list = new ListTag();
        for (ProductType product : products) {
            list.add(StringTag.m_129297_(product.name()));
        }
        tag.m_128365_("Products", list);
        tag.m_128405_("HiddenCount", hiddenCount);
        if (currentCustomer != null) tag.m_128362_("CurrentCustomer", currentCustomer);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        products.clear();
        if (tag.m_128441_("Products")) {
            ListTag list = tag.m_128437_("Products", 8);
            for (int i = 0; i < list.size(); i++) {
                try {
                    // Names that no longer match a ProductType are skipped silently.
                    products.add(ProductType.valueOf(list.m_128778_(i)));
                } catch (Exception ignored) {}
            }
        }
        if (tag.m_128441_("HiddenCount")) {
            hiddenCount = tag.m_128451_("HiddenCount");
        } else {
            hiddenCount = 0;
        }
        // The count is clamped into 0..products.size(), since skipped entries can leave fewer
        // products than the saved count.
        if (hiddenCount > products.size()) hiddenCount = products.size();
        if (hiddenCount < 0) hiddenCount = 0;
        // The queue and pendingLandings are never written, so after a load they start empty.
        currentCustomer = tag.m_128403_("CurrentCustomer") ? tag.m_128342_("CurrentCustomer") : null;
    }

    /**
     * The update tag reuses the full saved data.
     */
    @Override public CompoundTag m_5995_() { CompoundTag t = super.m_5995_(); m_183515_(t); return t; }
    public void handleUpdateTag(CompoundTag tag) { m_142466_(tag); }
    @Nullable public Packet<ClientGamePacketListener> m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) { if (pkt.m_131708_() != null) m_142466_(pkt.m_131708_()); }

    // ── Flying product data ───────────────────────────────────────
    public static class FlyingProduct {
        public final double startX, startY, startZ;
        public final double endX,   endY,   endZ;
        public int    age      = 0;
        public final int lifetime;
        public final ProductType productType;
        public final int slotIndex;
        public final double arcHeight;

        public FlyingProduct(double sx, double sy, double sz,
                             double ex, double ey, double ez,
                             int lifetime, ProductType type, int slotIndex) {
            this.startX = sx; this.startY = sy; this.startZ = sz;
            this.endX   = ex; this.endY   = ey; this.endZ   = ez;
            this.lifetime = lifetime;
            this.productType = type;
            this.slotIndex   = slotIndex;
            double dx = ex - sx, dz = ez - sz;
            // The arc is 0.4 plus 30% of the horizontal distance, so a 3-block throw peaks 1.3
            // above the straight line.
            this.arcHeight = Math.sqrt(dx * dx + dz * dz) * 0.30 + 0.4;
        }

        public boolean tick() {
            age++;
            // The animation is done once age reaches lifetime; with 20, the 20th call returns
            // true.
            return age >= lifetime;
        }

        /** Returns [x, y, z] interpolated with a parabolic arc. */
        public double[] getPosition(float partial) {
            // Clamping keeps partial ticks after the end from overshooting the target.
            float t = Math.min(1.0f, (age + partial) / lifetime);
            // smooth easing (smoothstep)
            float smooth = t * t * (3.0f - 2.0f * t);

            // interpolation for x and z
            double x = startX + (endX - startX) * smooth;
            double z = startZ + (endZ - startZ) * smooth;

            // base Y
            double linearY = startY + (endY - startY) * smooth;

            // parabolic arc (using original t to keep arc proportional to time)
            double parabola = arcHeight * 4.0 * t * (1.0 - t);

            return new double[]{ x, linearY + parabola, z };
        }
    }
}
