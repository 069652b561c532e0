/*
 * Client-side shop window with five tabs: a product list that sends box purchases to the server, a
 * furniture tab for shelves and a radio, a daily expenses summary, a snake mini-game and a break
 * toggle. activeTab decides which render method m_7286_ calls and which branches of the key,
 * scroll and click handlers run, so each tab's hit rectangles must stay in step with the
 * coordinates its renderer draws at. Displayed values come from static client fields (clientMoney,
 * clientUnlocked, FurnitureClient, ShopDayClient, ClientShiftState), read again on every frame.
 * Actions leave as packets on ModNetwork.CHANNEL. The snake game keeps its own instance state and
 * advances only from m_181908_ while its tab is open.
 */
package com.example.shopmod.client.screen;

import com.example.shopmod.ProductType;
import com.example.shopmod.client.CameraFlight;
import com.example.shopmod.client.ClientShiftState;
import com.example.shopmod.client.FurnitureClient;
import com.example.shopmod.client.ShopDayClient;
import com.example.shopmod.economy.FurnitureData;
import com.example.shopmod.economy.ShopDayData;
import com.example.shopmod.init.ModBlocks;
import com.example.shopmod.init.ModSounds;
import com.example.shopmod.menu.ShopMenu;
import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.BreakTogglePacket;
import com.example.shopmod.network.packets.FurnitureBuyPacket;
import com.example.shopmod.network.packets.PurchaseBoxPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

public class ShopScreen extends AbstractContainerScreen<ShopMenu> {

    /**
     * Shared by every ShopScreen instance and seeded with BREAD by the static block below. It is
     * read for unlock checks on each frame and also by shelfLockedByBox, which tests whether it is
     * empty.
     */
    public static final Set<ProductType> clientUnlocked =
            Collections.synchronizedSet(new HashSet<>());

    static {
        clientUnlocked.add(ProductType.BREAD);
    }

    // Bread is always available; any other product needs its predecessor in clientUnlocked.
    private boolean isProductUnlocked(ProductType t) {
        if (t == ProductType.BREAD) return true;
        // Products unlock in id order: a product with id 3 is available once the product with id 2
        // is in clientUnlocked. If byId returns null for the previous id, the product stays
        // locked.
        ProductType prev = ProductType.byId(t.getId() - 1);
        return prev != null && clientUnlocked.contains(prev);
    }

    /**
     * Drawn stretched over the whole f_96543_ by f_96544_ area in m_88315_, before anything else,
     * so it sits beneath the window.
     */
    private static final ResourceLocation BG_TEXTURE =
            new ResourceLocation("shopmod", "textures/gui/shop_background.png");

    /**
     * Static and read on every frame by the title bar, the price colours, canAffordSelected,
     * canBuyFurnSelected and the balance row. None of these cache it.
     */
    public static int clientMoney = 0;
    public static ShopScreen pendingShopScreen = null;
    /**
     * Tab index: 0 products, 1 furniture, 2 expenses, 3 snake. m_7286_ sends any other value to
     * the break tab, and the click handler only ever sets 0 to 4.
     */
    private int activeTab = 0;

    /**
     * The window has a fixed size and is centred by winX and winY. Every other position in this
     * class is an offset from that window corner.
     */
    private static final int WIN_W       = 320;
    private static final int WIN_H       = 242;
    private static final int TITLEBAR_H  = 22;
    private static final int PADDING     = 8;
    /**
     * TAB_Y_OFFSET puts the tab strip 2 pixels under the 22-pixel title bar, spanning y0+24 to
     * y0+37. TAB_BAR_H (17) is the shift added to y0 to get each tab's content origin, so content
     * renderers place their rows further down. For example, the list top ends up at y0+17+44 =
     * y0+61.
     */
    private static final int TAB_Y_OFFSET = TITLEBAR_H + 2;
    private static final int TAB_W       = 59;
    private static final int TAB_H       = 13;
    private static final int TAB_BAR_H   = TAB_H + 4;

    /**
     * Colours are ARGB ints. Those with an alpha byte below FF, such as XP_ROW_HOV, XP_TITLE_SHINE
     * and the LOCK_OVERLAY pair, blend over whatever was drawn before them.
     */
    private static final int TAB_ACTIVE_BG   = 0xFFECE9D8;
    private static final int TAB_INACTIVE_BG = 0xFFC8C4B0;
    private static final int TAB_BORDER_C    = 0xFF7F7F6F;
    private static final int TAB_TEXT_ACT    = 0xFF000000;
    private static final int TAB_TEXT_INACT  = 0xFF555548;

    private static final int XP_TITLE_TOP     = 0xFF0058E2;
    private static final int XP_TITLE_MID     = 0xFF1B6FE6;
    private static final int XP_TITLE_BOTTOM  = 0xFF0046B0;
    private static final int XP_TITLE_SHINE   = 0x60FFFFFF;
    private static final int XP_WINDOW_BORDER = 0xFF003BAA;
    private static final int XP_WINDOW_BG_TOP = 0xFFECE9D8;
    private static final int XP_WINDOW_BG_BOTTOM = 0xFFE0DBC9;
    private static final int XP_PANEL_BG      = 0xFFFFFFFF;
    private static final int XP_PANEL_BORDER_DARK = 0xFF7F9DB9;
    private static final int XP_PANEL_BORDER_LITE = 0xFFFFFFFF;
    private static final int XP_TEXT          = 0xFF000000;
    private static final int XP_TEXT_DIM      = 0xFF555555;
    private static final int XP_TEXT_TITLE    = 0xFFFFFFFF;
    private static final int XP_PRICE         = 0xFF006400;
    private static final int XP_RED           = 0xFFAA0000;
    private static final int XP_INFO_HEADER_TXT = 0xFF00328C;
    private static final int XP_ROW_SEL_TOP   = 0xFF316AC5;
    private static final int XP_ROW_SEL_BOT   = 0xFF1A4A99;
    private static final int XP_ROW_HOV       = 0x402F6BD4;
    private static final int XP_BTN_TOP       = 0xFFF6F6F0;
    private static final int XP_BTN_MID       = 0xFFE3E2D2;
    private static final int XP_BTN_BOTTOM    = 0xFFC5C2A8;
    private static final int XP_BTN_BORDER    = 0xFF003C74;
    private static final int XP_BTN_HOVER_TOP = 0xFFFFFFD9;
    private static final int XP_BTN_HOVER_MID = 0xFFFFE89E;
    private static final int XP_BTN_HOVER_BOT = 0xFFD9A93C;
    private static final int XP_BTN_DISABLED  = 0xFFDADADA;

    private static final int LOCK_OVERLAY     = 0x99303030;
    private static final int LOCK_OVERLAY_SEL = 0x77202050;
    private static final int LOCK_TEXT        = 0xFFAAAAAA;
    private static final int LOCK_TEXT_SEL    = 0xFFE0E0FF;
    private static final int LOCK_RED_BODY    = 0xFFD93030;
    private static final int LOCK_RED_DARK    = 0xFF8C1A1A;
    private static final int LOCK_RED_HOLE    = 0xFF3D0808;
    private static final int LOCK_RED_TEXT    = 0xFFFF4545;

    /**
     * Used only for display in renderDetails: the per-unit price (price / 9, truncated) and the
     * item-count line.
     */
    private static final int ITEMS_PER_BOX = 9;
    private static final int XP_TAB_BG          = 0xFFD4D0C8;
    private static final int XP_TAB_ACTIVE      = 0xFFECE9D8;
    private static final int XP_TAB_BORDER      = 0xFF808080;
    private static final int XP_TAB_TEXT        = 0xFF000000;
    private static final int XP_ADDRBAR_BG      = 0xFFFFFFFF;
    private static final int XP_ADDRBAR_BDR     = 0xFF7F9DB9;
    private static final int XP_INFO_HEADER     = 0xFFF0F4FC;
    private static final int XP_INFO_HDR_BDR    = 0xFF9DB4D4;
    private static final int XP_PRICE_BOX_BG    = 0xFFFFF8E1;
    private static final int XP_PRICE_BOX_BD    = 0xFFE0C060;
    private static final int XP_GREEN_LABEL     = 0xFF006400;
    private static final int XP_BLUE_LINK       = 0xFF0000CC;

    /**
     * Five visible rows of 26 pixels give a 130-pixel list. This matches the 130-tall panel the
     * renderers draw and the hit area used by the scroll and click handlers.
     */
    private static final int LIST_X  = 8;
    private static final int LIST_Y  = 44;
    private static final int LIST_W  = 150;
    private static final int ROW_H   = 26;
    private static final int LIST_VISIBLE_ROWS = 5;

    /**
     * DETAIL_X = 8 + 150 + 8 = 166, and DETAIL_W = 320 - 166 - 8 = 146. The detail panel fills the
     * space to the right of the list, up to the right padding.
     */
    private static final int DETAIL_X = LIST_X + LIST_W + 8;
    private static final int DETAIL_Y = 58;
    private static final int DETAIL_W = WIN_W - DETAIL_X - PADDING;
    private static final int DETAIL_H = 118;
    /**
     * Vertical offset of both buy buttons from the content origin. With TAB_BAR_H that is y0+197,
     * and the 22-pixel button ends at y0+219, above the status bar at y0+225.
     */
    private static final int BUY_BTN_Y_OFFSET = 180;

    /**
     * Filled once in enum order by the constructor. selectedIndex is an index into this list, and
     * scroll is the index of the first visible row, kept between 0 and size-5 by the scroll
     * handler.
     */
    private final List<ProductType> products = new ArrayList<>();
    private int selectedIndex = 0;
    private int scroll = 0;

    private XpButton buyBtn;
    private XpButton furnBuyBtn;
    private XpButton closeBtn;

    /**
     * 0 selects the shelf row and 1 the radio row. Only the furniture tab's click handler changes
     * it.
     */
    private int furnSelected = 0;

    /**
     * The break button is centred: its left edge is 320/2 - 150/2 = 85 from the window edge. The
     * click handler hard-codes that same 85, so both places must change together.
     */
    private static final int BREAK_BTN_W = 150;
    private static final int BREAK_BTN_H = 20;
    private static final int BREAK_BTN_Y = 92;

    /**
     * The snake field is 24 by 15 cells of 8 pixels, which gives 192 by 120 pixels. A cell index
     * y*24+x therefore runs from 0 to 359.
     */
    private static final int SN_W = 24;
    private static final int SN_H = 15;
    private static final int SN_CELL = 8;
    private static final int SN_FIELD_BG  = 0xFF9BBC0F;
    private static final int SN_FIELD_DIM = 0xFF8BAC0F;
    private static final int SN_BODY      = 0xFF306230;
    private static final int SN_HEAD      = 0xFF0F380F;
    private static final int SN_FOOD      = 0xFFB03020;
    private static final int SN_OVERLAY   = 0xB0102010;

    /**
     * Centres the window on the leftover space. For example, f_96543_ = 480 gives (480 - 320) / 2
     * = 80. Odd leftovers round down.
     */
    private int winX() { return (this.f_96543_ - WIN_W) / 2; }
    private int winY() { return (this.f_96544_ - WIN_H) / 2; }

    /**
     * Sets f_97726_ and f_97727_ to the window size. It fills products in enum order, so list
     * position, unlock order and id order all follow the ProductType declaration.
     */
    public ShopScreen(ShopMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = WIN_W;
        this.f_97727_ = WIN_H;
        for (ProductType t : ProductType.values()) products.add(t);
    }

    /**
     * Builds the buttons at absolute positions taken from winX and winY at the time of this call.
     * The two buy buttons share one rectangle; only the active tab renders and hit-tests its own
     * button. closeBtn uses title style and sits at the right end of the title bar.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        int x0 = winX(), y0 = winY();

        buyBtn = new XpButton(
                x0+DETAIL_X+23, y0+TAB_BAR_H+BUY_BTN_Y_OFFSET,100,22,
                Component.m_237115_("shopmod.gui.buy").getString());

        furnBuyBtn = new XpButton(
                x0+DETAIL_X+23, y0+TAB_BAR_H+BUY_BTN_Y_OFFSET,100,22,
                Component.m_237115_("shopmod.gui.furn.buy").getString());

        closeBtn = new XpButton(
                x0+WIN_W-22, y0+4, 18, 16,
                Component.m_237115_("shopmod.gui.close").getString());
        closeBtn.titleStyle = true;
    }

    /**
     * Rejects an out-of-range index or a locked product. Unlike canAffordSelected, it does not
     * compare clientMoney with the price, so Enter sends the request even while the buy button
     * shows as disabled.
     */
    private void purchaseSelected() {
        if (selectedIndex<0 || selectedIndex>=products.size()) return;
        ProductType t = products.get(selectedIndex);
        if (!isProductUnlocked(t)) return;
        ModNetwork.CHANNEL.sendToServer(
                new PurchaseBoxPacket(t.getId(), f_97732_.getComputerPos()));
    }

    /**
     * Shared by Escape and the close button, so both paths run the same three steps in the same
     * order. The null checks skip only the middle call.
     */
    private void closeShop() {
        CameraFlight.startOut();
        if (f_96541_ != null && f_96541_.f_91074_ != null)
            f_96541_.f_91074_.m_6915_();
        Minecraft.m_91087_().m_91152_(null);
    }

    /**
     * Escape always closes, whatever the tab. On the snake tab, snakeKeyPressed gets the next look
     * and consumes its keys. Arrow and Enter keys act on the product list only on tab 0;
     * everything else falls through to the superclass.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { closeShop(); return true; }

        // Snake keys are taken before the product branch, so Enter on the snake tab starts a game
        // and never buys.
        if (activeTab == 3 && snakeKeyPressed(keyCode)) return true;

        if (activeTab == 0) {
            if (keyCode==GLFW.GLFW_KEY_DOWN) {
                // The selection is clamped to the list bounds, so holding Down on the last row
                // keeps it there. ensureSelectedVisible then scrolls the view to follow it.
                selectedIndex = Math.min(products.size()-1, selectedIndex+1);
                ensureSelectedVisible();
                return true;
            }
            if (keyCode==GLFW.GLFW_KEY_UP) {
                selectedIndex = Math.max(0, selectedIndex-1);
                ensureSelectedVisible();
                return true;
            }
            if (keyCode==GLFW.GLFW_KEY_ENTER||keyCode==GLFW.GLFW_KEY_KP_ENTER) {
                purchaseSelected(); return true;
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Scrolls just far enough to show the selection. For example, with scroll 0 and selection
     * moving to 5, scroll becomes 5 - 5 + 1 = 1; moving back up to 0 resets scroll to 0.
     */
    private void ensureSelectedVisible() {
        if (selectedIndex < scroll) scroll = selectedIndex;
        if (selectedIndex >= scroll + LIST_VISIBLE_ROWS)
            scroll = selectedIndex - LIST_VISIBLE_ROWS + 1;
    }

    /**
     * The wheel scrolls the product list only on tab 0 and only while the pointer is over the
     * list's five-row area. Other tabs and positions go to the superclass.
     */
    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (activeTab != 0)
            return super.m_6050_(mx, my, delta);
        int x0 = winX(), y0 = winY();
        int lx = x0+LIST_X, ly = y0+TAB_BAR_H+LIST_Y;
        if (mx>=lx && mx<lx+LIST_W && my>=ly && my<ly+LIST_VISIBLE_ROWS*ROW_H) {
            // Each wheel event moves one row, whatever the delta's size, and a positive delta
            // moves up. With 8 products, maxScroll is 3, so scroll stays between 0 and 3.
            int maxScroll = Math.max(0, products.size()-LIST_VISIBLE_ROWS);
            scroll = Math.max(0, Math.min(maxScroll,
                    scroll - (int)Math.signum(delta)));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    /**
     * Hit tests run in a fixed order: close button, tab strip, then the active tab's own areas.
     * The first match plays the click sound and returns true.
     */
    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Tabs 3 and 4 never render the close button, so it is not hit-tested there either.
        if (closeBtn!=null && activeTab != 3 && activeTab != 4 && closeBtn.isMouseOver(mx,my)) {
            playClick(); closeShop(); return true;
        }

        {
            int x0 = winX(), y0 = winY();
            int tabsX = x0 + PADDING;
            int tabsY = y0 + TAB_Y_OFFSET;
            // Uses the same layout as drawTabs: tab i starts at x0 + 8 + i*61 and is 59 wide, with
            // 2-pixel gaps. Tab 4 spans x0+252 to x0+311.
            if (my >= tabsY && my < tabsY + TAB_H) {
                for (int i = 0; i < 5; i++) {
                    int tx = tabsX + i * (TAB_W + 2);
                    if (mx >= tx && mx < tx + TAB_W) {
                        playClick();
                        activeTab = i;
                        return true;
                    }
                }
            }
        }

        // Only the first two rows react (shelf and radio). For example, my - ly = 30 gives row 1.
        // The furniture buy button is checked after the rows.
        if (activeTab == 1) {
            int lx = winX()+LIST_X, ly = winY()+TAB_BAR_H+LIST_Y;
            if (mx>=lx && mx<lx+LIST_W && my>=ly && my<ly+2*ROW_H) {
                int row = (int)((my-ly)/ROW_H);
                if (row>=0 && row<=1) { playClick(); furnSelected=row; return true; }
            }
            if (furnBuyBtn!=null && furnBuyBtn.isMouseOver(mx,my)) {
                playClick(); buyFurnitureSelected(); return true;
            }
        }

        // The click is swallowed over the button area even when no break is running or left. The
        // toggle packet goes out only if a break is active or ticks remain, the same condition
        // that greys the button.
        if (activeTab == 4) {
            int bx = winX() + 85, by = winY() + TAB_BAR_H + BREAK_BTN_Y;
            if (mx >= bx && mx < bx + BREAK_BTN_W && my >= by && my < by + BREAK_BTN_H) {
                if (ClientShiftState.breakActive || ClientShiftState.breakTicksLeft > 0) {
                    playClick();
                    ModNetwork.CHANNEL.sendToServer(new BreakTogglePacket());
                }
                return true;
            }
        }

        // A disabled buy button reports no hover, so a click on it falls through to the list test
        // below and does nothing there.
        if (activeTab == 0) {
            if (buyBtn!=null && buyBtn.isMouseOver(mx,my))
            { playClick(); purchaseSelected(); return true; }

            int x0=winX(), y0=winY();
            int lx = x0+LIST_X, ly = y0+TAB_BAR_H+LIST_Y;
            if (mx>=lx && mx<lx+LIST_W && my>=ly && my<ly+LIST_VISIBLE_ROWS*ROW_H) {
                // The row is measured from the list top and offset by scroll. For example, my - ly
                // = 60 with scroll 2 gives 60/26 = 2, plus 2, which is index 4. Rows past the end
                // of the list are ignored.
                int row = (int)((my-ly)/ROW_H) + scroll;
                if (row>=0 && row<products.size()) {
                    playClick(); selectedIndex=row; return true;
                }
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    /**
     * Plays UI_CLICK. It is used by every handled click and by the snake game when it starts or
     * eats food.
     */
    private void playClick() {
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(ModSounds.UI_CLICK.get(), 1.0F, 0.8F));
    }

    /**
     * Stretches BG_TEXTURE over the whole area before the superclass draws. m_280072_ runs
     * afterwards, so it draws over everything.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, BG_TEXTURE);
        g.m_280163_(BG_TEXTURE, 0,0, 0,0, f_96543_,f_96544_, f_96543_,f_96544_);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }

    /**
     * Draw order: window frame, tab strip, the active tab's content at y0 + TAB_BAR_H, then the
     * status bar along the bottom 16 pixels inside the border.
     */
    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x0=winX(), y0=winY();

        drawXpWindow(g, x0, y0, WIN_W, WIN_H);

        drawTabs(g, x0, y0, mouseX, mouseY);

        int contentY = y0 + TAB_BAR_H;

        if (activeTab == 0) {
            renderProductsTab(g, x0, contentY, mouseX, mouseY);
        } else if (activeTab == 1) {
            renderFurnitureTab(g, x0, contentY, mouseX, mouseY);
        } else if (activeTab == 2) {
            renderExpensesTab(g, x0, contentY, mouseX, mouseY);
        } else if (activeTab == 3) {
            renderSnakeTab(g, x0, contentY);
        } else {
            renderBreakTab(g, x0, contentY, mouseX, mouseY);
        }

        drawStatusBar(g, x0+1, y0+WIN_H-17, WIN_W-2, 16);
    }

    /**
     * Labels are looked up again each frame. The x formula must match the tab hit test in m_6375_.
     */
    private void drawTabs(GuiGraphics g, int x0, int y0, int mouseX, int mouseY) {
        int tabsX = x0 + PADDING;
        int tabsY = y0 + TAB_Y_OFFSET;

        String[] labels = {
                Component.m_237115_("shopmod.gui.tab.products").getString(),
                Component.m_237115_("shopmod.gui.tab.furniture").getString(),
                Component.m_237115_("shopmod.gui.tab.expenses").getString(),
                Component.m_237115_("shopmod.gui.tab.snake").getString(),
                Component.m_237115_("shopmod.gui.tab.brk").getString()
        };
        for (int i = 0; i < labels.length; i++) {
            int tx = tabsX + i * (TAB_W + 2);
            drawSingleTab(g, tx, tabsY, labels[i], activeTab == i, mouseX, mouseY);
        }
    }

    /**
     * Only inactive tabs get a bottom border line, so the active tab appears joined to the area
     * below it. The label is centred as x + (59 - width) / 2.
     */
    private void drawSingleTab(GuiGraphics g,int x,int y,String label,boolean active,int mouseX,int mouseY) {
        int bg = active ? TAB_ACTIVE_BG : TAB_INACTIVE_BG;
        g.m_280509_(x, y, x+TAB_W, y+TAB_H, bg);
        g.m_280509_(x,         y,         x+TAB_W, y+1,        TAB_BORDER_C);
        g.m_280509_(x,         y,         x+1,     y+TAB_H,    TAB_BORDER_C);
        g.m_280509_(x+TAB_W-1, y,         x+TAB_W, y+TAB_H,   TAB_BORDER_C);
        if (!active) {
            g.m_280509_(x, y+TAB_H-1, x+TAB_W, y+TAB_H, TAB_BORDER_C);
        }
        int col = active ? TAB_TEXT_ACT : TAB_TEXT_INACT;
        int tw  = f_96547_.m_92895_(label);
        g.m_280056_(f_96547_, label, x+(TAB_W-tw)/2, y+3, col, false);
    }

    /**
     * Any row other than 0 yields the radio icon.
     */
    private ItemStack furnIcon(int row) {
        return row == 0
                ? new ItemStack(ModBlocks.SHELF.get())
                : new ItemStack(ModBlocks.RADIO.get());
    }

    /**
     * True only when exactly one shelf is bought and clientUnlocked is empty. While it holds, a
     * further shelf purchase is blocked and the need-box hint is shown.
     */
    private boolean shelfLockedByBox() {
        return FurnitureClient.shelvesBought == 1
                && clientUnlocked.isEmpty();
    }

    /**
     * The shelf needs a free slot, no box lock and enough money for nextShelfPrice. The radio
     * needs to exist, to not be bought yet, and enough money for RADIO_PRICE.
     */
    private boolean canBuyFurnSelected() {
        if (furnSelected == 0) {
            int bought = FurnitureClient.shelvesBought;
            int total  = FurnitureClient.totalShelves;
            int price  = FurnitureClient.nextShelfPrice;
            return bought < total && !shelfLockedByBox() && clientMoney >= price;
        } else {
            return FurnitureClient.radioExists && !FurnitureClient.radioBought
                    && clientMoney >= FurnitureData.RADIO_PRICE;
        }
    }

    /**
     * Repeats the enable check, so a click that races a state change sends nothing. The packet
     * carries only the kind of item, not a price.
     */
    private void buyFurnitureSelected() {
        if (!canBuyFurnSelected()) return;
        byte what = furnSelected == 0 ? FurnitureBuyPacket.SHELF : FurnitureBuyPacket.RADIO;
        ModNetwork.CHANNEL.sendToServer(new FurnitureBuyPacket(what));
    }

    /**
     * Lays out the same list and detail panels as the products tab, but with a fixed two rows and
     * no scrolling.
     */
    private void renderFurnitureTab(GuiGraphics g, int x0, int y0, int mouseX, int mouseY) {
        int bought   = FurnitureClient.shelvesBought;
        int total    = FurnitureClient.totalShelves;
        int price    = FurnitureClient.nextShelfPrice;
        boolean radioBought = FurnitureClient.radioBought;
        boolean radioExists = FurnitureClient.radioExists;

        g.m_280056_(f_96547_,
                Component.m_237115_("shopmod.gui.tab.furniture").getString(),
                x0 + PADDING, y0 + TITLEBAR_H + PADDING, XP_TEXT, false);

        int lx = x0 + LIST_X, ly = y0 + LIST_Y;
        drawXpPanel(g, lx, ly, LIST_W, 130);

        for (int i = 0; i < 2; i++) {
            int rx = lx + 2, ry = ly + 2 + i * ROW_H;
            int rw = LIST_W - 4, rh = ROW_H - 2;
            boolean selected = (i == furnSelected);
            boolean hovered  = mouseX >= rx && mouseX < rx + rw
                    && mouseY >= ry && mouseY < ry + rh;

            if (selected) fillGradient(g, rx, ry, rx+rw, ry+rh,
                    XP_ROW_SEL_TOP, XP_ROW_SEL_BOT);
            else if (hovered) g.m_280509_(rx, ry, rx+rw, ry+rh, XP_ROW_HOV);

            g.m_280480_(furnIcon(i), rx + 4, ry + (rh - 16) / 2);

            int textColor  = selected ? XP_TEXT_TITLE : XP_TEXT;
            int priceColor = selected ? XP_TEXT_TITLE : XP_PRICE;

            if (i == 0) {
                g.m_280056_(f_96547_,
                        Component.m_237115_("shopmod.gui.furn.shelf").getString()
                                + " " + bought + "/" + total, rx + 24, ry + 4, textColor, false);
                // Once every shelf is bought, the price is replaced by the all-bought text.
                // Otherwise it shows the price of the next shelf.
                String pr = bought < total ? ("$ " + price)
                        : Component.m_237115_("shopmod.gui.furn.all").getString();
                g.m_280056_(f_96547_, pr, rx + 24, ry + 14, priceColor, false);
            } else {
                g.m_280056_(f_96547_,
                        Component.m_237115_("shopmod.gui.furn.radio").getString(),
                        rx + 24, ry + 4, textColor, false);
                String pr = radioBought
                        ? Component.m_237115_("shopmod.gui.furn.bought").getString()
                        : "$ " + FurnitureData.RADIO_PRICE;
                g.m_280056_(f_96547_, pr, rx + 24, ry + 14, priceColor, false);
            }
        }

        int dx = x0 + DETAIL_X, dy = y0 + DETAIL_Y;
        drawXpPanel(g, dx, dy, DETAIL_W, DETAIL_H);
        ItemStack big = furnIcon(furnSelected);
        com.mojang.blaze3d.vertex.PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // The icon is scaled by 2, so a 16-pixel item becomes 32 wide. Shifting left by 16 from
        // the panel centre centres it.
        pose.m_252880_(dx + DETAIL_W / 2f - 16, dy + 14, 0);
        pose.m_85841_(2f, 2f, 2f);
        g.m_280480_(big, 0, 0);
        pose.m_85849_();

        String name = furnSelected == 0
                ? Component.m_237115_("shopmod.gui.furn.shelf").getString()
                : Component.m_237115_("shopmod.gui.furn.radio").getString();
        g.m_280056_(f_96547_, name, dx + (DETAIL_W - f_96547_.m_92895_(name)) / 2, dy + 52, XP_TEXT, false);

        // Price line cases: fully bought or not buyable show dim text (a dash when no radio
        // exists); otherwise the price shows, turning red when clientMoney is below it.
        String priceLine;
        int priceCol = XP_PRICE;
        if (furnSelected == 0) {
            if (bought >= total) {
                priceLine = Component.m_237115_("shopmod.gui.furn.all").getString();
                priceCol  = XP_TEXT_DIM;
            } else {
                priceLine = "$ " + price;
                if (clientMoney < price) priceCol = XP_RED;
            }
        } else {
            if (radioBought) {
                priceLine = Component.m_237115_("shopmod.gui.furn.bought").getString();
                priceCol  = XP_TEXT_DIM;
            } else if (!radioExists) {
                priceLine = "—";
                priceCol  = XP_TEXT_DIM;
            } else {
                priceLine = "$ " + FurnitureData.RADIO_PRICE;
                if (clientMoney < FurnitureData.RADIO_PRICE) priceCol = XP_RED;
            }
        }
        g.m_280056_(f_96547_, priceLine,
                dx + (DETAIL_W - f_96547_.m_92895_(priceLine)) / 2, dy + 66, priceCol, false);

        // The need-box hint appears only for the shelf row and only while shelfLockedByBox holds.
        if (furnSelected == 0 && shelfLockedByBox()) {
            String hint = Component.m_237115_("shopmod.gui.furn.need_box").getString();
            g.m_280056_(f_96547_, hint,
                    dx + (DETAIL_W - f_96547_.m_92895_(hint)) / 2, dy + 82, XP_RED, false);
        }

        // enabled is refreshed here each frame, and isMouseOver honours it. A click therefore
        // registers only if the last rendered frame allowed the purchase.
        if (furnBuyBtn != null) {
            furnBuyBtn.enabled = canBuyFurnSelected();
            furnBuyBtn.render(g, mouseX, mouseY);
        }
        if (closeBtn!=null) closeBtn.render(g, mouseX, mouseY);
    }

    /**
     * The break tab shows info, remaining time, a status line and one toggle button. All state
     * comes from ClientShiftState.
     */
    private void renderBreakTab(GuiGraphics g, int x0, int y0, int mouseX, int mouseY) {
        boolean active = ClientShiftState.breakActive;
        long left = ClientShiftState.breakTicksLeft;

        int cx = x0 + WIN_W / 2;

        int ty = y0 + TITLEBAR_H + PADDING + 8;
        String info = Component.m_237115_("shopmod.gui.break.info").getString();
        g.m_280056_(f_96547_, info, cx - f_96547_.m_92895_(info) / 2, ty, XP_TEXT, false);

        String time = Component.m_237110_("shopmod.gui.break.left",
                ClientShiftState.formatBreak()).getString();
        g.m_280056_(f_96547_, time, cx - f_96547_.m_92895_(time) / 2, ty + 18, XP_TEXT, false);

        // A status line appears only when a break is active (green) or no break time is left
        // (red). When ticks remain but no break runs, the line is left out.
        String status = "";
        int statusCol = XP_TEXT;
        if (active) {
            status = Component.m_237115_("shopmod.gui.break.active").getString();
            statusCol = 0xFF1B7A1B;
        } else if (left <= 0) {
            status = Component.m_237115_("shopmod.gui.break.none").getString();
            statusCol = 0xFFAA2222;
        }
        if (!status.isEmpty())
            g.m_280056_(f_96547_, status, cx - f_96547_.m_92895_(status) / 2, ty + 36, statusCol, false);

        // Works out to x0 + 85, the same offset the click handler uses.
        int bx = x0 + WIN_W / 2 - BREAK_BTN_W / 2;
        int by = y0 + BREAK_BTN_Y;
        boolean hover = mouseX >= bx && mouseX < bx + BREAK_BTN_W
                && mouseY >= by && mouseY < by + BREAK_BTN_H;
        // The button is usable while a break runs, so it can be stopped, or while ticks remain, so
        // one can be started. Its label switches between stop and start by breakActive.
        boolean enabled = active || left > 0;
        int bg = !enabled ? 0xFFB0AC9C : hover ? TAB_ACTIVE_BG : XP_TAB_BG;
        g.m_280509_(bx, by, bx + BREAK_BTN_W, by + BREAK_BTN_H, bg);
        g.m_280509_(bx, by, bx + BREAK_BTN_W, by + 1, 0xFFFFFFFF);
        g.m_280509_(bx, by, bx + 1, by + BREAK_BTN_H, 0xFFFFFFFF);
        g.m_280509_(bx, by + BREAK_BTN_H - 1, bx + BREAK_BTN_W, by + BREAK_BTN_H, 0xFF808080);
        g.m_280509_(bx + BREAK_BTN_W - 1, by, bx + BREAK_BTN_W, by + BREAK_BTN_H, 0xFF808080);
        String btn = Component.m_237115_(
                active ? "shopmod.gui.break.stop" : "shopmod.gui.break.start").getString();
        int btnCol = enabled ? XP_TEXT : 0xFF777777;
        g.m_280056_(f_96547_, btn, bx + (BREAK_BTN_W - f_96547_.m_92895_(btn)) / 2, by + 6, btnCol, false);
    }

    /**
     * Draws the visible window of the products list, then the detail panel for the selected
     * product, then the buy and close buttons.
     */
    private void renderProductsTab(GuiGraphics g,int x0,int y0,int mouseX,int mouseY) {
        g.m_280056_(f_96547_, Component.m_237115_("shopmod.gui.products").getString(),
                x0+PADDING, y0+TITLEBAR_H+PADDING, XP_TEXT, false);

        int lx=x0+LIST_X, ly=y0+LIST_Y;
        drawXpPanel(g, lx, ly, LIST_W, 130);

        // Draws at most five rows and fewer near the end. For example, 3 products with scroll 0
        // draws 3 rows.
        int rowsToDraw = Math.min(LIST_VISIBLE_ROWS, products.size()-scroll);
        for (int i=0; i<rowsToDraw; i++) {
            int idx      = scroll+i;
            ProductType t= products.get(idx);
            int rx=lx+2, ry=ly+2+i*ROW_H;
            int rw=LIST_W-4, rh=ROW_H-2;
            boolean selected = (idx==selectedIndex);
            boolean hovered  = mouseX>=rx&&mouseX<rx+rw&&mouseY>=ry&&mouseY<ry+rh;
            boolean unlocked = isProductUnlocked(t);

            if (selected) fillGradient(g,rx,ry,rx+rw,ry+rh,XP_ROW_SEL_TOP,XP_ROW_SEL_BOT);
            else if (hovered) g.m_280509_(rx,ry,rx+rw,ry+rh,XP_ROW_HOV);

            ItemStack icon = t.getDisplayItem();
            g.m_280480_(icon, rx+4, ry+(rh-16)/2);

            int textColor  = selected ? XP_TEXT_TITLE : XP_TEXT;
            int priceColor = selected ? XP_TEXT_TITLE : XP_PRICE;

            if (unlocked) {
                g.m_280056_(f_96547_, t.getDisplayName().getString(),
                        rx+24, ry+4, textColor, false);
                g.m_280056_(f_96547_, "$ "+t.getPrice(),
                        rx+24, ry+14, priceColor, false);
            } else {
                int lockedTextColor = selected ? LOCK_TEXT_SEL : LOCK_TEXT;
                g.m_280056_(f_96547_, "???", rx+24, ry+4, lockedTextColor, false);
                g.m_280056_(f_96547_, "$ ???", rx+24, ry+14, lockedTextColor, false);
            }

            // The overlay and padlock come after the text, so they dim the ??? placeholders rather
            // than being covered by them.
            if (!unlocked) {
                int overlayColor = selected ? LOCK_OVERLAY_SEL : LOCK_OVERLAY;
                g.m_280509_(rx, ry, rx+rw, ry+rh, overlayColor);
                drawPadlock(g, rx + rw-11, ry+(rh-10)/2);
            }
        }

        int dx=x0+DETAIL_X, dy=y0+DETAIL_Y;
        drawXpPanel(g, dx, dy, DETAIL_W, DETAIL_H);
        renderDetails(g, dx, dy, DETAIL_W, DETAIL_H);

        // Enabled only for an unlocked product the player can afford. Because isMouseOver checks
        // enabled, this also gates clicks.
        if (buyBtn!=null) {
            buyBtn.enabled = canAffordSelected();
            buyBtn.render(g, mouseX, mouseY);
        }
        if (closeBtn!=null) closeBtn.render(g, mouseX, mouseY);
    }

    /**
     * Expenses layout: inner padding of the panel and the vertical step between rows.
     */
    private static final int EXP_PAD = 10;
    private static final int EXP_ROW = 14;

    /**
     * Costs are derived each frame from ShopDayClient using the day number and today's income.
     * Nothing is cached between frames.
     */
    private void renderExpensesTab(GuiGraphics g, int x0, int y0, int mouseX, int mouseY) {
        // Day is floored at 1, so a zero or negative currentDay still prices day 1.
        int day = Math.max(1, ShopDayClient.currentDay);
        int income = ShopDayClient.dayIncome;
        int debt   = ShopDayClient.debt;
        boolean started = ShopDayClient.dayStarted;

        int light = ShopDayClient.electricityCost(day);
        int rent  = ShopDayClient.rentCost(day);
        int tax   = ShopDayClient.taxCost(income);
        int total = light + rent + tax;

        int panelX = x0 + LIST_X;
        int panelY = y0 + TITLEBAR_H + PADDING + 14;
        int panelW = WIN_W - PADDING * 2;
        int panelH = 158;

        drawXpPanel(g, panelX, panelY, panelW, panelH);

        int tx = panelX + EXP_PAD, ty = panelY + EXP_PAD - 2;

        String header = I18n.m_118938_("shopmod.gui.expenses.header", day);
        g.m_280056_(f_96547_, header, tx, ty, XP_INFO_HEADER_TXT, false);
        int phase = ClientShiftState.phase;
        // The countdown clock shows only during the shift phase, right-aligned on the header line.
        if (phase == ShopDayData.PHASE_SHIFT) {
            String clock = "⏱ " + ClientShiftState.formatTime();
            int cwClock = f_96547_.m_92895_(clock);
            g.m_280056_(f_96547_, clock, panelX + panelW - EXP_PAD - cwClock, ty, 0xFFCC2222, false);
        }
        ty += EXP_ROW;

        g.m_280509_(tx, ty, panelX + panelW - EXP_PAD, ty + 1, XP_PANEL_BORDER_DARK);
        ty += 6;

        // Before the day starts, only the header and a note are drawn. The close button is still
        // rendered before returning so it stays visible.
        if (!started) {
            g.m_280056_(f_96547_, I18n.m_118938_("shopmod.gui.expenses.not_started"), tx, ty, XP_TEXT_DIM, false);
            if (closeBtn != null) closeBtn.render(g, mouseX, mouseY);
            return;
        }

        drawExpenseRow(g, tx, ty, panelX + panelW - EXP_PAD, I18n.m_118938_("shopmod.gui.expenses.light", day), "-$" + light, XP_RED);
        ty += EXP_ROW;
        drawExpenseRow(g, tx, ty, panelX + panelW - EXP_PAD, I18n.m_118938_("shopmod.gui.expenses.rent",  day), "-$" + rent,  XP_RED);
        ty += EXP_ROW;
        drawExpenseRow(g, tx, ty, panelX + panelW - EXP_PAD, I18n.m_118938_("shopmod.gui.expenses.tax"),        "-$" + tax,   XP_RED);
        ty += EXP_ROW + 2;

        g.m_280509_(tx, ty, panelX + panelW - EXP_PAD, ty + 1, XP_PANEL_BORDER_DARK);
        ty += 6;

        drawExpenseRow(g, tx, ty, panelX + panelW - EXP_PAD, I18n.m_118938_("shopmod.gui.expenses.total"),   "-$" + total, XP_RED);
        ty += EXP_ROW;
        // The balance is green when clientMoney covers the sum of light, rent and tax. For
        // example, 120 against a total of 150 is red.
        drawExpenseRow(g, tx, ty, panelX + panelW - EXP_PAD, I18n.m_118938_("shopmod.gui.expenses.balance"), "$" + clientMoney,
                clientMoney >= total ? XP_PRICE : XP_RED);
        ty += EXP_ROW;

        // The debt row is added only for positive debt. This shifts the final note down by one
        // row.
        if (debt > 0) {
            drawExpenseRow(g, tx, ty, panelX + panelW - EXP_PAD,
                    I18n.m_118938_("shopmod.gui.expenses.debt"), "-$" + debt, 0xFFCC0000);
            ty += EXP_ROW;
        }

        ty += 4;
        g.m_280056_(f_96547_, I18n.m_118938_("shopmod.gui.expenses.note"), tx, ty, XP_TEXT_DIM, false);

        if (closeBtn != null) closeBtn.render(g, mouseX, mouseY);
    }

    /**
     * The label is left-aligned at x and the value right-aligned so it ends at rightX.
     */
    private void drawExpenseRow(GuiGraphics g, int x, int y, int rightX,
                                String label, String value, int valueColor) {
        g.m_280056_(f_96547_, label, x, y, XP_TEXT, false);
        int vw = f_96547_.m_92895_(value);
        g.m_280056_(f_96547_, value, rightX - vw, y, valueColor, false);
    }

    /**
     * Same lock rule as purchaseSelected, plus the money check. renderProductsTab uses it to
     * enable the buy button.
     */
    private boolean canAffordSelected() {
        if (selectedIndex<0||selectedIndex>=products.size()) return false;
        ProductType t = products.get(selectedIndex);
        if (!isProductUnlocked(t)) return false;
        return clientMoney >= t.getPrice();
    }

    /**
     * Draws the detail panel as a small tab header, an address-style line, an info header, and a
     * price box with per-box and per-unit prices. A lock overlay is drawn last for locked
     * products.
     */
    private void renderDetails(GuiGraphics g,int dx,int dy,int dw,int dh) {
        if (selectedIndex<0||selectedIndex>=products.size()) return;
        ProductType t       = products.get(selectedIndex);
        boolean unlocked    = isProductUnlocked(t);
        boolean canAfford   = unlocked && clientMoney >= t.getPrice();

        // The header strip occupies the 14 pixels above the panel top, between the list heading
        // and the panel.
        int tabBgTop = dy - 14;
        g.m_280509_(dx, tabBgTop, dx+dw, dy, XP_TAB_BG);
        int tabW = 60, tabX = dx+2, tabY = dy-13;
        g.m_280509_(tabX, tabY, tabX+tabW, dy,      XP_TAB_ACTIVE);
        g.m_280509_(tabX, tabY, tabX+1,    dy,       XP_TAB_BORDER);
        g.m_280509_(tabX, tabY, tabX+tabW, tabY+1,   XP_TAB_BORDER);
        g.m_280509_(tabX+tabW-1, tabY, tabX+tabW, dy, XP_TAB_BORDER);
        String tabLabel = Component.m_237115_("shopmod.gui.tab.product").getString();
        g.m_280056_(f_96547_, tabLabel, tabX+5, tabY+3, XP_TAB_TEXT, false);

        int addrY=dy+3, addrH=11;
        g.m_280509_(dx+2, addrY, dx+dw-2, addrY+addrH, XP_ADDRBAR_BG);
        g.m_280509_(dx+2, addrY, dx+dw-2, addrY+1,     XP_ADDRBAR_BDR);
        g.m_280509_(dx+2, addrY, dx+3,    addrY+addrH,  XP_ADDRBAR_BDR);
        g.m_280509_(dx+2, addrY+addrH-1, dx+dw-2, addrY+addrH, XP_PANEL_BORDER_LITE);
        g.m_280509_(dx+dw-3, addrY, dx+dw-2, addrY+addrH, XP_PANEL_BORDER_LITE);
        // Locked products show a fixed path, so t.m_7912_() is not revealed until the product
        // unlocks.
        String url = unlocked
                ? "shopmod://shop/"+t.m_7912_() : "shopmod://shop/locked";
        g.m_280056_(f_96547_, url, dx+5, addrY+2, XP_BLUE_LINK, false);

        int sepY=addrY+addrH+1;
        g.m_280509_(dx+2, sepY, dx+dw-2, sepY+1, XP_PANEL_BORDER_DARK);

        int headerY=sepY+2, headerH=18;
        g.m_280509_(dx+2, headerY, dx+dw-2, headerY+headerH, XP_INFO_HEADER);
        g.m_280509_(dx+2, headerY+headerH-1, dx+dw-2, headerY+headerH, XP_INFO_HDR_BDR);

        if (unlocked) {
            com.mojang.blaze3d.vertex.PoseStack ps = g.m_280168_();
            ps.m_85836_();
            ps.m_252880_(dx+4, headerY+1, 0);
            g.m_280480_(t.getDisplayItem(), 0, 0);
            ps.m_85849_();
            g.m_280056_(f_96547_, t.getDisplayName().getString(),
                    dx+23, headerY+5, XP_INFO_HEADER_TXT, false);
        } else {
            g.m_280509_(dx+4, headerY+1, dx+20, headerY+17, 0xFF808080);
            g.m_280056_(f_96547_, "???", dx+23, headerY+5, 0xFF505070, false);
        }

        int priceBoxY=headerY+headerH+4, priceBoxX=dx+4;
        int priceBoxW=dw-8, priceBoxH=42;
        g.m_280509_(priceBoxX, priceBoxY, priceBoxX+priceBoxW, priceBoxY+priceBoxH, XP_PRICE_BOX_BG);
        g.m_280509_(priceBoxX, priceBoxY,        priceBoxX+priceBoxW, priceBoxY+1,         XP_PRICE_BOX_BD);
        g.m_280509_(priceBoxX, priceBoxY+priceBoxH-1, priceBoxX+priceBoxW, priceBoxY+priceBoxH, XP_PRICE_BOX_BD);
        g.m_280509_(priceBoxX, priceBoxY,        priceBoxX+1,               priceBoxY+priceBoxH,  XP_PRICE_BOX_BD);
        g.m_280509_(priceBoxX+priceBoxW-1, priceBoxY, priceBoxX+priceBoxW, priceBoxY+priceBoxH, XP_PRICE_BOX_BD);

        String boxLabel = Component.m_237115_("shopmod.gui.price_per_box").getString();
        String boxPrice = unlocked ? ("$ "+t.getPrice()) : "$ ???";
        g.m_280056_(f_96547_, boxLabel, priceBoxX+5, priceBoxY+4, XP_TEXT_DIM, false);
        int bpw = f_96547_.m_92895_(boxPrice);
        g.m_280056_(f_96547_, boxPrice, priceBoxX+priceBoxW-bpw-5, priceBoxY+4,
                unlocked ? (canAfford ? XP_PRICE : XP_RED) : XP_TEXT_DIM, false);

        g.m_280509_(priceBoxX+3, priceBoxY+16, priceBoxX+priceBoxW-3, priceBoxY+17, XP_PRICE_BOX_BD);

        String unitLabel = Component.m_237115_("shopmod.gui.price_per_unit").getString();
        // The unit price uses integer division. For example, a box priced 50 shows ~ $ 5 per unit,
        // because 50/9 = 5 with the remainder dropped.
        String unitPriceStr = unlocked
                ? ("~ $ "+t.getPrice()/ITEMS_PER_BOX+" / "+I18n.m_118938_("shopmod.gui.unit_pcs"))
                : ("~ $ ??? / "+I18n.m_118938_("shopmod.gui.unit_pcs"));
        g.m_280056_(f_96547_, unitLabel, priceBoxX+5, priceBoxY+20, XP_TEXT_DIM, false);
        int upw = f_96547_.m_92895_(unitPriceStr);
        g.m_280056_(f_96547_, unitPriceStr, priceBoxX+priceBoxW-upw-5, priceBoxY+20,
                unlocked ? (canAfford ? XP_PRICE : XP_RED) : XP_TEXT_DIM, false);

        String countInfo = unlocked
                ? Component.m_237110_("shopmod.gui.items_in_box", ITEMS_PER_BOX).getString()
                : Component.m_237110_("shopmod.gui.items_in_box", "?").getString();
        int ciw=f_96547_.m_92895_(countInfo);
        g.m_280056_(f_96547_, countInfo,
                priceBoxX+(priceBoxW-ciw)/2, priceBoxY+31, XP_TEXT_DIM, false);

        // The dark overlay covers the whole panel drawn above. The padlock and message are centred
        // together as one block of message width + 11.
        if (!unlocked) {
            g.m_280509_(dx, dy, dx+dw, dy+dh, 0xCC1A1A2E);
            String lockedMsg = I18n.m_118938_("shopmod.gui.locked");
            int lmw = f_96547_.m_92895_(lockedMsg), msgX = dx+(dw-(lmw+11))/2, msgY = dy+dh/2-16;
            drawPadlock(g, msgX, msgY-1);
            g.m_280056_(f_96547_, lockedMsg, msgX+11, msgY, LOCK_RED_TEXT, false);
            // The hint names the previous product in id order, the one whose unlock frees this
            // one. No hint is drawn when byId returns null.
            ProductType prev = ProductType.byId(t.getId()-1);
            String hint = prev!=null
                    ? Component.m_237110_("shopmod.gui.unlock_hint",
                    prev.getDisplayName().getString()).getString() : "";
            if (!hint.isEmpty()) {
                int hw = f_96547_.m_92895_(hint);
                g.m_280056_(f_96547_, hint,
                        dx+(dw-hw)/2, dy+dh/2+2, 0xFFCCCCCC, false);
            }
        } else if (!canAfford) {
            String warn=Component.m_237115_("shopmod.gui.not_enough_money").getString();
            int warnW=f_96547_.m_92895_(warn);
            g.m_280056_(f_96547_, warn,
                    dx+(dw-warnW)/2, priceBoxY+priceBoxH+3, XP_RED, false);
        }

    }

    /**
     * The window has a 2-pixel shadow to the bottom right, a 1-pixel border outside the rectangle,
     * and a title bar made of two gradients (top 11 pixels and the rest up to 22).
     */
    private void drawXpWindow(GuiGraphics g,int x,int y,int w,int h) {
        g.m_280509_(x+2,y+h,x+w+2,y+h+2,0x55000000);
        g.m_280509_(x+w,y+2,x+w+2,y+h,  0x55000000);
        g.m_280509_(x-1,y-1,x+w+1,y,XP_WINDOW_BORDER);
        g.m_280509_(x-1,y+h,x+w+1,y+h+1,XP_WINDOW_BORDER);
        g.m_280509_(x-1,y,x,y+h,XP_WINDOW_BORDER);
        g.m_280509_(x+w,y,x+w+1,y+h,XP_WINDOW_BORDER);

        int tb=y+TITLEBAR_H;
        fillGradient(g,x,y,x+w,y+11,XP_TITLE_TOP,XP_TITLE_MID);
        fillGradient(g,x,y+11,x+w,tb,XP_TITLE_MID,XP_TITLE_BOTTOM);
        g.m_280509_(x+1,y+1,x+w-1,y+2,XP_TITLE_SHINE);

        // The body gradient stops 16 pixels above the bottom, where drawStatusBar paints its own
        // strip.
        fillGradient(g,x,tb,x+w,y+h-16,XP_WINDOW_BG_TOP,XP_WINDOW_BG_BOTTOM);

        // The title text takes clientMoney as a translation argument, so the money display
        // refreshes every frame.
        String title = Component.m_237110_("shopmod.gui.title", clientMoney).getString();
        g.m_280056_(f_96547_, title, x+8, y+7, 0xFFFFFFFF, true);
    }

    /**
     * A sunken panel: dark top and left edges, light bottom and right edges.
     */
    private void drawXpPanel(GuiGraphics g,int x,int y,int w,int h) {
        g.m_280509_(x,y,x+w,y+h,XP_PANEL_BG);
        g.m_280509_(x,y,x+w,y+1,XP_PANEL_BORDER_DARK);
        g.m_280509_(x,y,x+1,y+h,XP_PANEL_BORDER_DARK);
        g.m_280509_(x,y+h-1,x+w,y+h,XP_PANEL_BORDER_LITE);
        g.m_280509_(x+w-1,y,x+w,y+h,XP_PANEL_BORDER_LITE);
    }

    /**
     * The left text depends on the tab; the right item count appears only on the products tab.
     */
    private void drawStatusBar(GuiGraphics g,int x,int y,int w,int h) {
        fillGradient(g,x,y,x+w,y+h,XP_WINDOW_BG_TOP,0xFFD4D0BF);
        g.m_280509_(x,y,x+w,y+1,XP_PANEL_BORDER_DARK);
        String status;
        if (activeTab == 3) {
            status = Component.m_237115_("shopmod.gui.status.snake").getString();
        } else if (activeTab == 2) {
            status = Component.m_237115_("shopmod.gui.status.expenses").getString();
        } else if (selectedIndex>=0 && selectedIndex<products.size()) {
            ProductType t=products.get(selectedIndex);
            status = isProductUnlocked(t)
                    ? Component.m_237110_("shopmod.gui.status.selected",t.getDisplayName()).getString()
                    : Component.m_237115_("shopmod.gui.status.locked").getString();
        } else {
            status = Component.m_237115_("shopmod.gui.status.ready").getString();
        }
        g.m_280056_(f_96547_,status,x+6,y+5,XP_TEXT_DIM,false);
        if (activeTab == 0) {
            String right = Component.m_237110_("shopmod.gui.items_count",products.size()).getString();
            int rw = f_96547_.m_92895_(right);
            g.m_280056_(f_96547_,right,x+w-rw-6,y+5,XP_TEXT_DIM,false);
        }
    }

    /**
     * The padlock is 7 by 10 pixels: a shackle in the top 4 rows, the body below, and a keyhole in
     * the body.
     */
    private static void drawPadlock(GuiGraphics g,int x,int y) {
        g.m_280509_(x+1,y,x+6,y+1,LOCK_RED_DARK);
        g.m_280509_(x+1,y+1,x+2,y+4,LOCK_RED_DARK);
        g.m_280509_(x+5,y+1,x+6,y+4,LOCK_RED_DARK);
        g.m_280509_(x,y+4,x+7,y+10,LOCK_RED_BODY);
        g.m_280509_(x+3,y+6,x+4,y+8,LOCK_RED_HOLE);
    }

    /**
     * Keeps the gradient call in one place, so the top colour is always the one at y1 and the
     * bottom colour the one at y2.
     */
    private static void fillGradient(GuiGraphics g,int x1,int y1,int x2,int y2,int top,int bottom) {
        g.m_280024_(x1,y1,x2,y2,top,bottom);
    }

    // Snake cells are stored as y * SN_W + x; the head is the first element.
    private final ArrayDeque<Integer> snake = new ArrayDeque<>();
    /**
     * snakeRng only picks food cells.
     */
    private final java.util.Random snakeRng = new java.util.Random();
    /**
     * Key presses set only the next direction; snakeStep copies it into the current direction once
     * per move, so at most one turn takes effect per step.
     */
    private int snDirX = 1, snDirY = 0, snNextDirX = 1, snNextDirY = 0;
    /**
     * -1 means no food on the field. This happens only once the snake fills every cell, and
     * renderSnakeTab skips drawing it.
     */
    private int snFood = -1;
    private int snScore = 0;
    /**
     * Static, so the best score carries over between ShopScreen instances but is never reset by
     * snakeStart.
     */
    private static int snBest = 0;
    /**
     * Not started shows the title overlay; started but not alive shows the game-over overlay.
     * Movement runs only while both are true.
     */
    private boolean snStarted = false;
    private boolean snAlive = false;
    private int snMoveTimer = 0;

    // Ticks per move; the snake speeds up every 8 points.
    private int snakeSpeed() {
        // Score 0 to 7 moves every 5 ticks, 8 to 15 every 4, 16 to 23 every 3, and 24 or more
        // every 2, which is the floor.
        return Math.max(2, 5 - snScore / 8);
    }

    /**
     * Starts three cells long on row 7, heading right. The cells are 7*24+5 = 173 (head), 172 and
     * 171.
     */
    private void snakeStart() {
        snake.clear();
        int cy = SN_H / 2;
        snake.addLast(cy * SN_W + 5);
        snake.addLast(cy * SN_W + 4);
        snake.addLast(cy * SN_W + 3);
        snDirX = 1; snDirY = 0; snNextDirX = 1; snNextDirY = 0;
        snScore = 0; snMoveTimer = 0;
        snakeSpawnFood();
        snStarted = true; snAlive = true;
    }

    private void snakeSpawnFood() {
        // With every cell taken there is nowhere to place food, so snFood becomes -1 instead of
        // entering the loop below.
        if (snake.size() >= SN_W * SN_H) { snFood = -1; return; }
        int cell;
        // Keeps drawing random cells until one is free. The check above guarantees at least one
        // free cell, so the loop ends.
        do { cell = snakeRng.nextInt(SN_W * SN_H); } while (snake.contains(cell));
        snFood = cell;
    }

    private void snakeStep() {
        // Commits the buffered direction before moving. For example, head 173 (x 5, y 7) moving
        // right goes to 174.
        snDirX = snNextDirX; snDirY = snNextDirY;
        int head = snake.peekFirst();
        int hx = head % SN_W + snDirX;
        int hy = head / SN_W + snDirY;
        // Leaving the grid on any side ends the game; there is no wrap-around.
        if (hx < 0 || hx >= SN_W || hy < 0 || hy >= SN_H) { snakeDie(); return; }
        int newHead = hy * SN_W + hx;
        boolean eats = newHead == snFood;
        // The tail is removed before the self-collision test, so stepping into the cell the tail
        // is vacating is allowed. When eating, the tail stays and the snake grows by one.
        if (!eats) snake.pollLast();
        if (snake.contains(newHead)) { snakeDie(); return; }
        snake.addFirst(newHead);
        if (eats) {
            snScore++;
            // The best score updates as soon as it is beaten, not only at game over.
            if (snScore > snBest) snBest = snScore;
            snakeSpawnFood();
            playClick();
        }
    }

    /**
     * Stops movement; m_181908_ checks snAlive. The snake and food stay in place so the final
     * position shows under the overlay.
     */
    private void snakeDie() {
        snAlive = false;
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12507_, 1.0F, 0.9F));
    }

    /**
     * Returns true for every key the game uses, so m_7933_ stops there. Any other key returns
     * false and reaches the superclass.
     */
    private boolean snakeKeyPressed(int keyCode) {
        if (keyCode == GLFW.GLFW_KEY_SPACE || keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            // Start keys do nothing during a running game, so pressing Space mid-game cannot reset
            // it.
            if (!snStarted || !snAlive) { playClick(); snakeStart(); }
            return true;
        }
        int dx = 0, dy = 0;
        switch (keyCode) {
            case GLFW.GLFW_KEY_W, GLFW.GLFW_KEY_UP -> dy = -1;
            case GLFW.GLFW_KEY_S, GLFW.GLFW_KEY_DOWN -> dy = 1;
            case GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_LEFT -> dx = -1;
            case GLFW.GLFW_KEY_D, GLFW.GLFW_KEY_RIGHT -> dx = 1;
            default -> { return false; }
        }
        // Reversing straight into the body is ignored.
        if (snAlive && !(dx == -snDirX && dy == -snDirY)) {
            // The check compares against the direction of the last step, not the buffer. Two quick
            // presses within one move therefore cannot turn the snake back: moving right, Up then
            // Left leaves Up buffered.
            snNextDirX = dx; snNextDirY = dy;
        }
        // Direction keys are consumed even when ignored or when the snake is dead.
        return true;
    }

    /**
     * Each call counts one toward the next move. It runs only on the snake tab with a live game,
     * so switching tabs pauses play with the timer frozen.
     */
    @Override
    protected void m_181908_() {
        super.m_181908_();
        if (activeTab != 3 || !snStarted || !snAlive) return;
        // At speed 5 the snake steps on every fifth call; the timer then restarts from 0.
        if (++snMoveTimer >= snakeSpeed()) {
            snMoveTimer = 0;
            snakeStep();
        }
    }

    /**
     * Draws the score line above the field, a sunken frame, a checkerboard, the food and the
     * snake, then an overlay before start or after death.
     */
    private void renderSnakeTab(GuiGraphics g, int x0, int y0) {
        int fieldW = SN_W * SN_CELL;
        int fieldH = SN_H * SN_CELL;
        // The field is centred horizontally: (320 - 192) / 2 = 64 from the window edge.
        int sx = x0 + (WIN_W - fieldW) / 2;
        int sy = y0 + TITLEBAR_H + PADDING + 12;

        String score = I18n.m_118938_("shopmod.snake.score", snScore);
        String best  = I18n.m_118938_("shopmod.snake.best", snBest);
        g.m_280056_(f_96547_, score, sx, sy - 11, XP_TEXT, false);
        g.m_280056_(f_96547_, best, sx + fieldW - f_96547_.m_92895_(best), sy - 11, XP_TEXT_DIM, false);

        drawXpPanel(g, sx - 2, sy - 2, fieldW + 4, fieldH + 4);

        // In Java, + binds tighter than &, so this is (cx+cy)&1, alternating the two shades like a
        // chessboard.
        for (int cy = 0; cy < SN_H; cy++)
            for (int cx = 0; cx < SN_W; cx++)
                g.m_280509_(sx + cx * SN_CELL, sy + cy * SN_CELL,
                        sx + (cx + 1) * SN_CELL, sy + (cy + 1) * SN_CELL,
                        (cx + cy & 1) == 0 ? SN_FIELD_BG : SN_FIELD_DIM);

        if (snFood >= 0) {
            int fx = sx + (snFood % SN_W) * SN_CELL;
            int fy = sy + (snFood / SN_W) * SN_CELL;
            g.m_280509_(fx + 1, fy + 1, fx + SN_CELL - 1, fy + SN_CELL - 1, SN_FOOD);
        }

        // The deque is walked from its head, so only the first cell gets the head colour.
        boolean head = true;
        for (int cell : snake) {
            int cx = sx + (cell % SN_W) * SN_CELL;
            int cy = sy + (cell / SN_W) * SN_CELL;
            g.m_280509_(cx + 1, cy + 1, cx + SN_CELL - 1, cy + SN_CELL - 1, head ? SN_HEAD : SN_BODY);
            head = false;
        }

        // Both overlays tint the whole field and draw two centred lines, a title 10 pixels above
        // the middle and a prompt 4 below it. The restart line includes the last score.
        if (!snStarted) {
            g.m_280509_(sx, sy, sx + fieldW, sy + fieldH, SN_OVERLAY);
            drawSnakeCenteredText(g, sx, sy, fieldW, fieldH,
                    I18n.m_118938_("shopmod.snake.title"), -10, XP_TEXT_TITLE);
            drawSnakeCenteredText(g, sx, sy, fieldW, fieldH,
                    I18n.m_118938_("shopmod.snake.start"), 4, 0xFFCCCCCC);
        } else if (!snAlive) {
            g.m_280509_(sx, sy, sx + fieldW, sy + fieldH, SN_OVERLAY);
            drawSnakeCenteredText(g, sx, sy, fieldW, fieldH,
                    I18n.m_118938_("shopmod.snake.gameover"), -10, 0xFFFF6655);
            drawSnakeCenteredText(g, sx, sy, fieldW, fieldH,
                    I18n.m_118938_("shopmod.snake.restart", snScore), 4, 0xFFCCCCCC);
        }

    }

    /**
     * dy is a vertical offset from the field's middle.
     */
    private void drawSnakeCenteredText(GuiGraphics g, int sx, int sy, int w, int h, String text, int dy, int color) {
        int tw = f_96547_.m_92895_(text);
        g.m_280056_(f_96547_, text, sx + (w - tw) / 2, sy + h / 2 + dy, color, false);
    }

    /**
     * Left empty, so this screen draws nothing in this step.
     */
    @Override protected void m_280003_(GuiGraphics g,int mouseX,int mouseY) {}

    /**
     * A hand-drawn button with absolute screen coordinates. It is an inner class so it can use the
     * outer f_96547_ and the colour constants. The screen's handlers hit-test it directly rather
     * than registering it as a widget.
     */
    private class XpButton {
        int x,y,w,h; String text; boolean enabled=true; boolean titleStyle=false;
        XpButton(int x,int y,int w,int h,String text) {
            this.x=x;this.y=y;this.w=w;this.h=h;this.text=text;
        }
        /**
         * A disabled button never reports hover, so it neither highlights nor takes clicks.
         */
        boolean isMouseOver(double mx,double my) {
            return enabled&&mx>=x&&mx<x+w&&my>=y&&my<y+h;
        }
        void render(GuiGraphics g,int mouseX,int mouseY) {
            boolean hover=isMouseOver(mouseX,mouseY);
            // Title style draws a red gradient with a window-coloured border, and its colours
            // ignore enabled.
            if (titleStyle) {
                int top = hover ? 0xFFE25C5C : 0xFFD03A3A;
                int bot = hover ? 0xFFB02A2A : 0xFF8B1F1F;
                fillGradient(g, x, y, x + w, y + h, top, bot);
                g.m_280509_(x, y, x + w, y + 1, XP_TITLE_SHINE);
                g.m_280509_(x - 1, y - 1, x + w + 1, y, XP_WINDOW_BORDER);
                g.m_280509_(x - 1, y + h, x + w + 1, y + h + 1, XP_WINDOW_BORDER);
                g.m_280509_(x - 1, y, x, y + h, XP_WINDOW_BORDER);
                g.m_280509_(x + w, y, x + w + 1, y + h, XP_WINDOW_BORDER);
                int tw = f_96547_.m_92895_(text);
                g.m_280056_(f_96547_, text, x + (w - tw) / 2, y + (h - 8) / 2, 0xFFFFFFFF, false);
                return;
            }
            int top,mid,bot;
            if (!enabled)   { top=XP_BTN_DISABLED; mid=XP_BTN_DISABLED; bot=XP_BTN_DISABLED;  }
            else if (hover) { top=XP_BTN_HOVER_TOP; mid=XP_BTN_HOVER_MID; bot=XP_BTN_HOVER_BOT; }
            else            { top=XP_BTN_TOP; mid=XP_BTN_MID; bot=XP_BTN_BOTTOM; }
            // The face is two gradients that meet at h/2: top to mid, then mid to bottom.
            fillGradient(g,x,y,x+w,y+h/2,top,mid);
            fillGradient(g,x,y+h/2,x+w,y+h,mid,bot);
            g.m_280509_(x-1,y-1,x+w+1,y,XP_BTN_BORDER);
            g.m_280509_(x-1,y+h,x+w+1,y+h+1,XP_BTN_BORDER);
            g.m_280509_(x-1,y,x,y+h,XP_BTN_BORDER);
            g.m_280509_(x+w,y,x+w+1,y+h,XP_BTN_BORDER);
            int color=enabled?XP_TEXT:0xFF777777;
            int tw=f_96547_.m_92895_(text);
            // Text is centred: for the 100 by 22 buy button it starts at y + (22 - 8) / 2 = y + 7.
            g.m_280056_(f_96547_,text,x+(w-tw)/2,y+(h-8)/2,color,false);
        }
    }
}
