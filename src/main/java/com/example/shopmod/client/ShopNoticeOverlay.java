package com.example.shopmod.client;

import com.example.shopmod.ProductType;
import com.example.shopmod.client.screen.ShopScreen;
import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.entity.CustomerEntity;
import com.example.shopmod.entity.ProductBoxEntity;
import com.example.shopmod.init.ModBlocks;
import com.example.shopmod.init.ModEntities;
import com.example.shopmod.init.ModItems;
import com.example.shopmod.item.BoxItem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Task notice panels stacked in the top-right corner. Each notice slides in
 * while its task is active and slides out again once it is done.
 */
@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ShopNoticeOverlay {

    // ── Task thresholds (tweak here) ───────────────────────────────────
    private static final int EMPTY_BOX_LIMIT   = 3;    // at least this many empty boxes
    /**
     * Strict comparison, so the clean notice needs at least 3 dirty tiles.
     */
    private static final int DIRT_LIMIT        = 2;    // more than this many dirty tiles
    /**
     * Ten ticks is half a second at 20 ticks per second. The slide animation still runs every
     * tick.
     */
    private static final int CHECK_INTERVAL    = 10;   // re-scan every N ticks
    /**
     * Horizontal reach. The vertical reach is fixed at 16 where the box is built.
     */
    private static final double SEARCH_RADIUS  = 64.0;

    private static final int GOLD = 0xFFFFD24A;
    private static final int RED  = 0xFFFF3B3B;
    private static final int TEXT = 0xFFEDEDED;

    private static final Random RNG = new Random();

    // ── Notice model ────────────────────────────────────────────────────
    private static class Notice {
        final Component title;
        final Component text;
        final int accent;
        /**
         * The one-time icon setup in onTick runs while BOXES.icon still holds this initial value.
         */
        ItemStack icon = ItemStack.f_41583_;
        boolean active = false;
        float anim = 0f;     // displayed 0..1
        /**
         * Render interpolates between animO and anim, so animO must be saved before anim moves.
         */
        float animO = 0f;    // previous frame (for partial-tick interpolation)
        int glitchTicks = 0;   // >0 → distortion/flicker is showing
        int glitchCooldown = 40; // counts down to the next distortion burst
        Notice(String titleKey, String textKey, int accent) {
            this.title = Component.m_237115_(titleKey);
            this.text = Component.m_237115_(textKey);
            this.accent = accent;
        }
    }

    private static final Notice BOXES  = new Notice("shopmod.notice.title", "shopmod.notice.throw_boxes", GOLD);
    private static final Notice STOCK  = new Notice("shopmod.notice.title", "shopmod.notice.stock_shelf", GOLD);
    private static final Notice DIRT   = new Notice("shopmod.notice.title", "shopmod.notice.clean", GOLD);
    private static final Notice LIGHT  = new Notice("shopmod.notice.title", "shopmod.notice.fix_light", RED);
    private static final Notice SERVE  = new Notice("shopmod.notice.title", "shopmod.notice.serve",     GOLD);
    private static final Notice BUY    = new Notice("shopmod.notice.title", "shopmod.notice.buy_products", GOLD);
    private static final Notice BUY_SHELF = new Notice("shopmod.notice.title", "shopmod.notice.buy_shelf", GOLD);

    /**
     * This order is the top-to-bottom stacking order. Hidden notices take no slot.
     */
    private static final List<Notice> ALL = List.of(BUY_SHELF, BOXES, STOCK, DIRT, LIGHT, SERVE, BUY);

    /**
     * True while any shop task notice is active.
     */
    public static boolean anyTaskActive() {
        for (Notice n : ALL) if (n.active) return true;
        return false;
    }

    private static int tick = 0;
    private static CustomerEntity previewCustomer; // built once, reused every frame

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        // Only the END phase is handled, so the animation advances exactly once per tick.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();

        // ── Smooth slide animation toward the active state ──────────
        for (Notice n : ALL) {
            n.animO = n.anim;
            boolean wasHidden = n.anim <= 0f;
            // Steps 0.10 per tick, so a full slide in or out takes 10 ticks.
            n.anim = Mth.m_14036_(n.anim + (n.active ? 0.10f : -0.10f), 0f, 1f);
            // Fully hidden notices stop glitching, and their cooldown does not count down.
            if (n.anim <= 0f) { n.glitchTicks = 0; continue; }
            // wasHidden is read before this tick's step, so this fires only on the first tick of
            // sliding in.
            if (n.active && wasHidden) {
                // Just appeared: a quick burst of static as it powers on.
                n.glitchTicks = 12; n.glitchCooldown = 60 + RNG.nextInt(80); continue;
            }
            // The cooldown is paused while a burst is showing.
            if (n.glitchTicks > 0) { n.glitchTicks--; continue; }
            if (--n.glitchCooldown <= 0) {
                n.glitchTicks = 3 + RNG.nextInt(5);   // short burst
                // Gaps range from 60 to 139 ticks.
                n.glitchCooldown = 60 + RNG.nextInt(80); // irregular gaps (≈3–7s @20tps)
            }
        }

        // The animation runs before this check, so notices still slide out after leaving a world.
        // previewCustomer is dropped so it gets rebuilt for the next level.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            for (Notice n : ALL) n.active = false;
            previewCustomer = null;
            return;
        }
        // The counter only advances while a player and level exist. Between scans the active flags
        // keep their last values.
        if (++tick % CHECK_INTERVAL != 0) return;

        // Set up the notice icons once
        if (BOXES.icon.m_41619_()) {
            BUY_SHELF.icon = new ItemStack(ModItems.BOX_BREAD.get());
            BOXES.icon = new ItemStack(ModItems.BOX_BREAD.get());
            STOCK.icon = new ItemStack(Items.f_42406_);
            DIRT.icon  = new ItemStack(ModItems.BROOM.get());
            LIGHT.icon = new ItemStack(ModItems.ELECTRICAL_PANEL_ITEM.get());
        }

        boolean inShop = mc.f_91073_.m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY);
        BUY_SHELF.active = inShop && FurnitureClient.shelvesBought <= 0;
        // Outside the shop both counts are 0. This keeps BOXES off even though its own condition
        // has no inShop check.
        int[] boxes = inShop ? countBoxes(mc) : new int[]{0, 0}; // empty, full
        BOXES.active = boxes[0] >= EMPTY_BOX_LIMIT;
        // Needs at least one full box, while BUY needs none, so STOCK and BUY never show together.
        STOCK.active = inShop && ShopTaskClient.shelvesEmpty && boxes[1] >= 1 && ShopTaskClient.hasRoomForFullBox;
        DIRT.active  = inShop && (countDirtSpots(mc) > DIRT_LIMIT);
        LIGHT.active = inShop && PowerOutageClient.powerOff;
        SERVE.active = inShop && hasCustomerWaitingForPayment(mc);
        BUY.active = inShop && ShopScreen.clientMoney >= ProductType.BREAD.getPrice()
                && ShopTaskClient.shelvesEmpty && boxes[1] == 0;
    }

    /** { emptyBoxes, nonEmptyBoxes } across the main inventory, offhand and nearby ProductBoxEntities. */
    private static int[] countBoxes(Minecraft mc) {
        int empty = 0, full = 0;
        Player p = mc.f_91074_;
        // Counts boxes in the main inventory list. The offhand is checked separately below.
        for (ItemStack st : p.m_150109_().f_35974_) {
            if (st.m_41720_() instanceof BoxItem) {
                if (BoxItem.isEmpty(st)) empty++; else full++;
            }
        }
        ItemStack off = p.m_21206_();
        if (off.m_41720_() instanceof BoxItem) {
            if (BoxItem.isEmpty(off)) empty++; else full++;
        }
        AABB area = p.m_20191_().m_82377_(SEARCH_RADIUS, 16.0, SEARCH_RADIUS);
        for (ProductBoxEntity box : mc.f_91073_.m_45976_(ProductBoxEntity.class, area)) {
            if (box.isEmpty()) empty++; else full++;
        }
        return new int[]{empty, full};
    }

    /** Counts ModBlocks.DIRT_SPOT tiles across the shop floor (client-side scan). */
    private static int countDirtSpots(Minecraft mc) {
        int count = 0;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Fixed floor rectangle at y=11, x 4..26 and z 19..41: 23×23 = 529 block lookups per scan.
        // The rectangle must match the shop layout.
        for (int x = 4; x <= 26; x++) {
            for (int z = 19; z <= 41; z++) {
                p.m_122178_(x, 11, z);
                if (mc.f_91073_.m_8055_(p).m_60734_() == ModBlocks.DIRT_SPOT.get()) count++;
            }
        }
        return count;
    }

    private static boolean hasCustomerWaitingForPayment(Minecraft mc) {
        AABB box = mc.f_91074_.m_20191_().m_82377_(SEARCH_RADIUS, 16.0, SEARCH_RADIUS);
        for (CustomerEntity c : mc.f_91073_.m_45976_(CustomerEntity.class, box)) {
            if (c.getRenderState() == CustomerEntity.State.WAITING_FOR_PAYMENT) return true;
        }
        return false;
    }

    // ── Rendering ───────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRender(RenderGuiEvent.Post e) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_ != null && mc.f_91066_.f_92062_) return;   // hide while F1 is on

        GuiGraphics g = e.getGuiGraphics();
        float partial = e.getPartialTick();
        int screenW = mc.m_91268_().m_85445_();
        final int x0 = 6, y0 = 10, h = 26, gap = 5;
        int y = y0;

        for (Notice n : ALL) {
            // a is 0 when hidden and 1 when fully shown. Notices at 0 are skipped and do not
            // advance y.
            float a = Mth.m_14179_(partial, n.animO, n.anim); // interpolated slide
            if (a <= 0f) continue;
            float ease = a * a * (3 - 2 * a); // smoothstep

            int textW = Math.max(mc.f_91062_.m_92852_(n.text), mc.f_91062_.m_92852_(n.title));
            int w = 30 + textW + 8; // icon area + text + padding
            int alpha = (int) (ease * 255);
            boolean glitch = n.glitchTicks > 0;

            // ── Digital breakup: jitter, tears, RGB split, flickers ──
            int jx = 0, jy = 0;
            if (glitch) {
                jx = RNG.nextInt(7) - 3;          // horizontal jitter ±3px
                jy = RNG.nextInt(3) - 1;          // subtle vertical
                if (RNG.nextInt(8) == 0) alpha /= 3; // occasional flicker
            }
            // At ease 0 the offset is w+12, which puts x at screenW+6, fully off-screen. At ease 1
            // the panel's right edge sits 6px from the screen edge.
            int x = screenW - x0 - w + (int) ((1f - ease) * (w + 12)) + jx; // slide from off-screen
            int cy = y + jy;

            // Background + accent bar + top rule
            g.m_280509_(x, cy, x + w, cy + h, (int)(ease * 216) << 24 | 0x10_10_18);
            // The accent's own alpha byte is masked off and replaced by the fade alpha.
            g.m_280509_(x, cy, x + 2, cy + h, alpha << 24 | (n.accent & 0xFFFFFF));
            g.m_280509_(x, cy, x + w, cy + 1, (alpha / 3) << 24 | (n.accent & 0xFFFFFF));
            // Faint bottom edge line — mirrors the top rule for a finished panel look
            g.m_280509_(x, cy + h - 1, x + w, cy + h, (alpha / 3) << 24 | (n.accent & 0xFFFFFF));

            if (glitch) {
                // Corrupted scanline bands across the panel
                int bars = 2 + RNG.nextInt(4);
                for (int i = 0; i < bars; i++) {
                    int by = cy + RNG.nextInt(h);
                    int bh = 1 + RNG.nextInt(2);
                    int off = RNG.nextInt(13) - 6;           // sideways tear
                    int gray = RNG.nextInt(70);
                    int col = (Math.min(255, alpha)) << 24 | gray << 16 | gray << 8 | gray;
                    g.m_280509_(x + off, by, x + off + w, by + bh, col);
                }
                // Sideways-displaced copy of the accent bar
                int off = RNG.nextInt(9) - 4;
                g.m_280509_(x + off, cy, x + off + 2, cy + h, (alpha / 2) << 24 | (n.accent & 0xFFFFFF));
            }

            // The serve notice shows a customer portrait instead of an item icon
            if (n == SERVE) renderCustomerPortrait(g, mc, x + 16, cy + 25);
            else if (n == BUY) drawDollar(g, mc, x + 8, cy + 5, alpha); // buy-panel: big dollar sign
            else if (!n.icon.m_41619_()) g.m_280480_(n.icon, x + 8, cy + 5);

            // 30px matches the icon area counted in w.
            int txtX = x + 30;
            if (glitch) {
                // RGB split ghost copies of each line, on top of a solid base
                int ghost = Math.max(4, alpha / 2); // the font draws alpha below 4 opaque
                g.m_280614_(mc.f_91062_, n.text, txtX - 1, cy + 15, (ghost << 24) | 0xFF2020, false);
                g.m_280614_(mc.f_91062_, n.text, txtX + 1, cy + 15, (ghost << 24) | 0x20FFFF, false);
                g.m_280614_(mc.f_91062_, n.title, txtX - 1, cy + 4, (ghost << 24) | 0xFF2020, false);
            }
            // The same floor of 4 keeps the text from flashing opaque near the end of a fade.
            g.m_280614_(mc.f_91062_, n.title, txtX, cy + 4, (Math.max(4, alpha) << 24) | (n.accent & 0xFFFFFF), false);
            g.m_280614_(mc.f_91062_, n.text, txtX, cy + 15, (Math.max(4, alpha) << 24) | (TEXT & 0xFFFFFF), false);

            // Only drawn notices advance y, so the stack closes up over hidden ones.
            y += h + gap;
        }
    }

    /**
     * Renders a small CustomerEntity model as the serve notice portrait.
     */
    private static void renderCustomerPortrait(GuiGraphics g, Minecraft mc, int x, int y) {
        if (mc.f_91073_ == null) return;
        // Rebuilt when the level changes, so the portrait never holds an entity from an old level.
        if (previewCustomer == null || previewCustomer.m_9236_() != mc.f_91073_) {
            previewCustomer = new CustomerEntity(ModEntities.CUSTOMER.get(), mc.f_91073_);
            previewCustomer.setSkinId(1);
        }

        InventoryScreen.renderEntityInInventoryFollowsAngle(g, x, y, 11, -0.8f, 0.1f, previewCustomer);
    }

    /**
     * Draws a scaled bold "$" centred in the icon slot via the pose stack.
     */
    private static void drawDollar(GuiGraphics g, Minecraft mc, int slotX, int slotY, int alpha) {
        Component dollar = Component.m_237113_("$").m_130940_(ChatFormatting.BOLD);
        float scale = 1.9f;
        float gw = mc.f_91062_.m_92852_(dollar) * scale;
        float gh = mc.f_91062_.f_92712_ * scale;
        // Centre of a 16px icon slot. The text is offset by half its scaled size so it lands
        // centred.
        float cx = slotX + 8f, cy = slotY + 8f;
        PoseStack ps = g.m_280168_();
        // Push/pop keeps the translate and scale from leaking into later GUI drawing.
        ps.m_85836_();
        ps.m_252880_(cx - gw / 2f, cy - gh / 2f, 0f);
        ps.m_85841_(scale, scale, 1f);
        // The & 0xFF keeps alpha within the top byte of the color.
        g.m_280614_(mc.f_91062_, dollar, 0, 0, ((Math.max(4, alpha) & 0xFF) << 24) | 0x33DD33, true); // shadowed money-green
        ps.m_85849_();
    }
}
