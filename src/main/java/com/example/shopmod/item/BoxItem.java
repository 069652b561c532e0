/*
 * Defines an item that stands for a box of one ProductType and keeps per-stack state in tag keys:
 * BoxUUID, Open, UsesLeft and Empty. Static helpers read these keys, with defaults for missing
 * ones, and consumeUse counts UsesLeft down until it sets Empty. Using the item on a block spawns
 * a ProductBoxEntity that copies the type, uses and empty flag, then takes one from the stack;
 * using it in the air toggles Open unless the box is empty. The tooltip shows the contents, and
 * then either the empty marker or the uses left.
 */
package com.example.shopmod.item;

import com.example.shopmod.ProductType;
import com.example.shopmod.entity.ProductBoxEntity;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class BoxItem extends Item {

    /**
     * The default when UsesLeft is missing, the value freshUUID resets to, and the denominator
     * shown in the tooltip.
     */
    public static final int MAX_USES = 3;

    /**
     * Fixed for each registered item and shared by all its stacks; everything that varies between
     * stacks lives in the tag.
     */
    private final ProductType productType;

    public BoxItem(Properties props, ProductType productType) {
        super(props);
        this.productType = productType;
    }

    public ProductType getProductType() { return productType; }

    // ── UUID helpers ──────────────────────────────────────────────────────────
    public static String getBoxUUID(ItemStack stack) {
        // Creates the ID lazily: if the tag has no BoxUUID, a random UUID string is stored before
        // reading, so repeated calls on one stack return the same value.
        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128441_("BoxUUID")) {
            tag.m_128359_("BoxUUID", UUID.randomUUID().toString());
        }
        return tag.m_128461_("BoxUUID");
    }

    /**
     * Overwrites all four keys, unlike getBoxUUID: the stack gets a new ID and becomes closed,
     * full at MAX_USES and not empty.
     */
    public static void freshUUID(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("BoxUUID", UUID.randomUUID().toString());
        tag.m_128379_("Open", false);
        tag.m_128405_("UsesLeft", MAX_USES);
        tag.m_128379_("Empty", false);
    }

    /**
     * Calls freshUUID, so any BoxUUID, uses or flags already on the stack are replaced with fresh
     * values.
     */
    @Override
    public void m_7836_(ItemStack stack, Level level, Player player) {
        freshUUID(stack);
    }

    /**
     * Stacks from this method also pass through freshUUID, so they start with their own ID and
     * full uses.
     */
    @Override
    public ItemStack m_7968_() {
        ItemStack stack = super.m_7968_();
        freshUUID(stack);
        return stack;
    }

    // ── NBT helpers ───────────────────────────────────────────────────────────
    public static int getUsesLeft(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack without a tag, or without UsesLeft, counts as full, in line with consumeUse's
        // starting value.
        if (tag == null || !tag.m_128441_("UsesLeft")) return MAX_USES;
        return tag.m_128451_("UsesLeft");
    }

    public static boolean isEmpty(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A missing tag means not empty; only an explicitly set Empty flag marks the box empty.
        return tag != null && tag.m_128471_("Empty");
    }

    /** Decrements uses; returns true when item became empty. */
    public static boolean consumeUse(ItemStack stack) {
        // Decrements from UsesLeft, or from MAX_USES if the key is missing. Starting from 3 it
        // stores 2 and returns false; starting from 1 the count reaches 0, so it stores 0, sets
        // Empty, clears Open and returns true.
        CompoundTag tag = stack.m_41784_();
        int uses = tag.m_128441_("UsesLeft") ? tag.m_128451_("UsesLeft") : MAX_USES;
        uses--;
        // Using <= instead of == also catches a stored value of 0 or below, which stays at 0
        // instead of going negative.
        if (uses <= 0) {
            tag.m_128405_("UsesLeft", 0);
            tag.m_128379_("Empty", true);
            tag.m_128379_("Open", false);
            return true;
        }
        tag.m_128405_("UsesLeft", uses);
        return false;
    }

    // ── Place ─────────────────────────────────────────────────────────────────
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        // With a player present and m_6144_ true, the box is not placed and PASS is returned,
        // leaving the interaction to other handlers.
        if (ctx.m_43723_() != null && ctx.m_43723_().m_6144_()) {
            return InteractionResult.PASS;
        }
        Level level = ctx.m_43725_();
        // The entity is spawned and the stack changed only when level.f_46443_ is false.
        if (!level.f_46443_) {
            // Targets the position next to the clicked block on the clicked side, so the box does
            // not spawn inside that block.
            BlockPos above = ctx.m_8083_().m_121945_(ctx.m_43719_());
            // x and z get +0.5 while y is used as is: block coordinates 10, 64, -3 become 10.5,
            // 64.0, -2.5.
            double x = above.m_123341_() + 0.5;
            double y = above.m_123342_();
            double z = above.m_123343_() + 0.5;

            ItemStack inHand = ctx.m_43722_();
            ProductBoxEntity entity = new ProductBoxEntity(level, x, y, z);
            // Copies the stack's state into the entity, with the same defaults as the getters: a
            // stack without a tag yields a full, non-empty box.
            entity.setProductType(productType);
            entity.setUsesLeft(getUsesLeft(inHand));
            entity.setEmpty(isEmpty(inHand));
            level.m_7967_(entity);

            // One item is removed unless a player is present and m_7500_ is true; without a
            // player, one is always removed.
            if (ctx.m_43723_() == null || !ctx.m_43723_().m_7500_()) inHand.m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    // ── Use ───────────────────────────────────────────────────────────────────
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Ensures the stack has a BoxUUID before anything else, even when the box turns out to be
        // empty.
        ItemStack stack = player.m_21120_(hand);
        getBoxUUID(stack);

        // An empty box cannot be opened or closed; the stack is returned unchanged.
        if (isEmpty(stack)) {
            return InteractionResultHolder.m_19098_(stack);
        }

        CompoundTag tag = stack.m_41784_();
        // Flips the stored Open flag, treating a missing flag as closed, so the first use opens
        // the box.
        boolean nowOpen = !tag.m_128471_("Open");
        tag.m_128379_("Open", nowOpen);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /** Returns whether the stack's box is open. */
    public static boolean isOpen(ItemStack stack) {
        // An empty stack, or one without a tag, counts as closed.
        if (stack.m_41619_()) return false;
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("Open");
    }

    /** Returns the stack's box product type, or BREAD if the stack is not a box. */
    public static ProductType getProductTypeFromStack(ItemStack stack) {
        // Any stack that is not a BoxItem, including an empty one, reports BREAD.
        if (stack.m_41720_() instanceof BoxItem boxItem) return boxItem.getProductType();
        return ProductType.BREAD;
    }

    // ── Tooltip ───────────────────────────────────────────────────────────────
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The first tooltip line shows the item's product type, not anything read from the stack's
        // tag.
        tooltip.add(Component.m_237110_("shopmod.tooltip.contains", productType.getDisplayName())
                .m_130940_(ChatFormatting.GRAY));
        // An empty box shows the red empty line in place of the uses count.
        if (isEmpty(stack)) {
            tooltip.add(Component.m_237115_("shopmod.tooltip.empty")
                    .m_130940_(ChatFormatting.RED));
        } else {
            // Passes the remaining uses and MAX_USES as two arguments, such as 2 and 3 for a box
            // used once.
            tooltip.add(Component.m_237110_("shopmod.tooltip.uses_left", getUsesLeft(stack), MAX_USES)
                    .m_130940_(ChatFormatting.GRAY));
        }
    }
}
