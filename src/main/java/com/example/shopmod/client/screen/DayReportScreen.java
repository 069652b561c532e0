/*
 * Shows an end-of-day panel whose figures all arrive precomputed in the constructor and are only
 * drawn here: income, three expenses, total expenses, balance and, if positive, a blinking debt
 * line. With finished set, the title and button label change to the final summary. The centred
 * button, Escape, Enter or keypad Enter closes the screen by setting the client's current screen
 * to null. openTime, recorded when the screen is set up, drives the blink in the render method.
 */
package com.example.shopmod.client.screen;

import com.example.shopmod.economy.ShopDayData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * End-of-day report; with {@code finished} set it shows the final summary.
 */
public class DayReportScreen extends Screen {

    private final int day, income, light, rent, tax, total, balance, debt;
    private final boolean finished;

    /**
     * Set in the setup hook and read on every frame as the zero point of the debt blink.
     */
    private long openTime;

    private static final int BG_OVERLAY   = 0xE6000000;
    private static final int PANEL_BG     = 0xCC141414;
    private static final int PANEL_BORDER = 0xFF2C2C2C;
    private static final int ACCENT       = 0xFFC0303A;
    private static final int TEXT         = 0xFFE6E6E6;
    private static final int TEXT_DIM     = 0xFF8A8A8A;
    private static final int GREEN        = 0xFF6FCF5F;
    private static final int RED          = 0xFFE0555F;
    private static final int TITLE        = 0xFFFFFFFF;
    private static final int DIVIDER      = 0xFF323232;
    private static final int BTN_BG       = 0x66202020;
    private static final int BTN_BG_HOVER = 0x99C0303A;
    private static final int BTN_BORDER   = 0xFF3A3A3A;
    private static final int BTN_BORDER_H = 0xFFC0303A;

    /**
     * The panel is centred on screen, and the button is centred horizontally with its bottom 12 px
     * above the panel's bottom edge.
     */
    private static final int PW = 240, PH = 210;
    private static final int BTN_W = 140, BTN_H = 24;

    public DayReportScreen(int day, int income, int light, int rent, int tax,
                           int total, int balance, int debt, boolean finished) {
        super(Component.m_237115_("shopmod.screen.day_report"));
        this.day = day;
        this.income = income;
        this.light = light;
        this.rent = rent;
        this.tax = tax;
        this.total = total;
        this.balance = balance;
        this.debt = debt;
        this.finished = finished;
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    protected void m_7856_() { openTime = System.currentTimeMillis(); }

    /**
     * Example: a width of 480 gives px 120 and btnX 120 + 50 = 170; btnY is always py + 174.
     */
    private int px() { return (f_96543_ - PW) / 2; }
    private int py() { return (f_96544_ - PH) / 2; }
    private int btnX() { return px() + (PW - BTN_W) / 2; }
    private int btnY() { return py() + PH - BTN_H - 12; }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Any mouse button closes the screen when over the button, and the click is consumed.
        if (over(mx, my, btnX(), btnY(), BTN_W, BTN_H)) {
            m_7379_();
            return true;
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_7933_(int key, int sc, int mods) {
        // Escape is caught here, so it takes the same close path as Enter and the button.
        if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            m_7379_();
            return true;
        }
        return super.m_7933_(key, sc, mods);
    }

    @Override
    public void m_7379_() {
        // Clearing the current screen closes this report without opening another one.
        Minecraft.m_91087_().m_91152_(null);
    }

    private boolean over(double mx, double my, int x, int y, int w, int h) {
        // Ranges are half-open: a 140-wide button at x covers x to x + 139.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // The full-screen overlay is drawn first so the panel sits over a darkened view.
        g.m_280509_(0, 0, f_96543_, f_96544_, BG_OVERLAY);

        // |sin(ms / 500)| repeats every π·500 ≈ 1571 ms and exceeds 0.5 for two-thirds of each
        // cycle, so the debt line is bright red most of the time.
        float blink = (float) Math.abs(Math.sin((System.currentTimeMillis() - openTime) / 500.0));

        int x = px(), y = py();
        int cx = x + PW / 2;
        g.m_280509_(x, y, x + PW, y + PH, PANEL_BG);
        g.m_280509_(x, y, x + PW, y + 1, PANEL_BORDER);
        g.m_280509_(x, y + PH - 1, x + PW, y + PH, PANEL_BORDER);
        g.m_280509_(x, y, x + 1, y + PH, PANEL_BORDER);
        g.m_280509_(x + PW - 1, y, x + PW, y + PH, PANEL_BORDER);
        // This 3 px accent strip is drawn after the borders, so it paints over the left border.
        g.m_280509_(x, y, x + 3, y + PH, ACCENT);

        String title = finished ? "ИТОГИ" : ("ОТЧЁТ ЗА ДЕНЬ " + day + " / " + ShopDayData.MAX_DAY);
        int tw = f_96547_.m_92895_(title);
        g.m_280056_(f_96547_, title, cx - tw / 2, y + 14, TITLE, false);
        // Half-width uses integer division, so for an odd width such as 101 the underline spans
        // 100 px.
        g.m_280509_(cx - tw / 2, y + 25, cx + tw / 2, y + 26, ACCENT);

        int ty = y + 40;
        int lx = x + 18, rx = x + PW - 18;

        line(g, lx, rx, ty, "Выручка", "+" + income + "$", GREEN);
        ty += 18;
        g.m_280509_(lx, ty, rx, ty + 1, DIVIDER);
        ty += 8;
        line(g, lx, rx, ty, "Свет", "-" + light + "$", RED);
        ty += 15;
        line(g, lx, rx, ty, "Аренда", "-" + rent + "$", RED);
        ty += 15;
        line(g, lx, rx, ty, "Налог 5%", "-" + tax + "$", RED);
        ty += 18;
        g.m_280509_(lx, ty, rx, ty + 1, DIVIDER);
        ty += 8;

        line(g, lx, rx, ty, "Расходы", "-" + total + "$", RED);
        ty += 16;
        // A balance of zero or below is shown in red.
        line(g, lx, rx, ty, "Баланс", balance + "$", balance > 0 ? TEXT : RED);
        ty += 16;

        // The debt row and its 16 px step are added only for positive debt, so the rows above
        // never move.
        if (debt > 0) {
            int c = blink > 0.5f ? RED : 0xFF5E1015;
            line(g, lx, rx, ty, "ДОЛГ", "-" + debt + "$", c);
            ty += 16;
        }

        drawButton(g, btnX(), btnY(), BTN_W, BTN_H,
                finished ? "ЗАВЕРШИТЬ" : "ПРОДОЛЖИТЬ", mouseX, mouseY);

        // The base render runs last, so anything it draws appears over the panel.
        super.m_88315_(g, mouseX, mouseY, pt);
    }

    private void line(GuiGraphics g, int lx, int rx, int y, String left, String right, int rightColor) {
        g.m_280056_(f_96547_, left, lx, y, TEXT_DIM, false);
        int w = f_96547_.m_92895_(right);
        // The right text is measured so that it ends at rx, keeping the amounts right-aligned.
        g.m_280056_(f_96547_, right, rx - w, y, rightColor, false);
    }

    private void drawButton(GuiGraphics g, int x, int y, int w, int h, String text, int mx, int my) {
        boolean hov = over(mx, my, x, y, w, h);
        g.m_280509_(x, y, x + w, y + h, hov ? BTN_BG_HOVER : BTN_BG);
        int border = hov ? BTN_BORDER_H : BTN_BORDER;
        g.m_280509_(x, y, x + w, y + 1, border);
        g.m_280509_(x, y + h - 1, x + w, y + h, border);
        g.m_280509_(x, y, x + 1, y + h, border);
        g.m_280509_(x + w - 1, y, x + w, y + h, border);

        int tw = f_96547_.m_92895_(text);
        // Vertical centring assumes 8 px text: a 24 px button puts the text 8 px down.
        g.m_280056_(f_96547_, text, x + (w - tw) / 2, y + (h - 8) / 2, hov ? 0xFFFFFFFF : TEXT, false);
    }
}
