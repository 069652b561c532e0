/*
 * Draws a static breaker-panel window for the block at pos and, when powerOff is set, offers a
 * button that sends an action packet for that position to the server. The setup method builds the
 * button list and stamps openTime. The draw method derives one blink value from the time since
 * then and passes it, together with the live flag, to the helper painters and to each Btn. The
 * click handler runs the first Btn under the cursor. The powered flag is fixed at construction, so
 * the screen does not follow later changes to the block.
 */
package com.example.shopmod.client.screen;

import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.PanelActionPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Electrical panel UI built entirely from vanilla GUI primitives (fill/fillGradient).
 * Shows an animated breaker panel; when power is off it offers a button to turn it back on.
 */
public class ElectricalPanelScreen extends Screen {

    private static final int WIN_W = 300;
    private static final int WIN_H = 220;

    /**
     * Colours are ARGB ints, so the top byte is alpha: 0xFF is opaque and the 0xCC button
     * backgrounds are partly see-through.
     */
    private static final int PANEL_BG        = 0xFF1A1C1F; // dark electrical housing
    private static final int PANEL_BG2       = 0xFF0E1012;
    private static final int PANEL_EDGE      = 0xFF3A3F45;
    private static final int PANEL_EDGE_LIT  = 0xFF55606A;
    private static final int SCREW           = 0xFF6A7078;
    private static final int HEADER_BG       = 0xFF222629;
    private static final int HEADER_LINE     = 0xFFFFAA00;

    private static final int WIRE_DARK       = 0xFF2A2D31;
    private static final int WIRE_LIVE       = 0xFFFFB020; // amber
    private static final int WIRE_DEAD       = 0xFF552222;
    private static final int WIRE_RED        = 0xFFCC3333;
    private static final int WIRE_BLUE       = 0xFF3366CC;
    private static final int WIRE_GREEN      = 0xFF33AA44;

    private static final int TEXT            = 0xFFD8DCE0;
    private static final int TEXT_DIM        = 0xFF7C828A;
    private static final int LED_GREEN       = 0xFF3DFF6E;
    private static final int LED_GREEN_DARK  = 0xFF0E5E26;
    private static final int LED_RED         = 0xFFFF3A3A;
    private static final int LED_RED_DARK    = 0xFF5E0E0E;
    private static final int METAL_BOX       = 0xFF34383E;
    private static final int METAL_BOX_LIT   = 0xFF454B52;

    private static final int BTN_BG          = 0xFF2A2E33;
    private static final int BTN_BG_HOVER    = 0xFF3A4047;
    private static final int BTN_BORDER      = 0xFF55606A;
    private static final int BTN_LIVE_BG     = 0xCC2E1A00;
    private static final int BTN_LIVE_HOVER  = 0xCC4A2C00;
    private static final int BTN_LIVE_BORDER = 0xFFFFAA00;

    /**
     * Fixed at construction; every packet from send carries this position.
     */
    private final BlockPos pos;
    /**
     * Chooses both the first button built in setup and every live or dead drawing branch.
     */
    private final boolean powerOff;

    /**
     * Filled only by the setup method, which clears it first so running setup again cannot stack
     * duplicate buttons.
     */
    private final List<Btn> buttons = new ArrayList<>();
    /**
     * Reseeded on every renderSparks call, so its output depends only on the seed and not on
     * earlier draws.
     */
    private final Random rng = new Random();

    /**
     * Time origin for the blink wave; setting it in setup restarts the pulse from zero each time
     * setup runs.
     */
    private long openTime;

    public ElectricalPanelScreen(BlockPos pos, boolean powerOff) {
        super(Component.m_237115_("shopmod.screen.panel"));
        this.pos = pos;
        this.powerOff = powerOff;
    }

    /**
     * Half of the spare room left beside the 300-wide window, e.g. f_96543_ = 480 gives (480 -
     * 300) / 2 = 90.
     */
    private int winX() { return (this.f_96543_ - WIN_W) / 2; }
    private int winY() { return (this.f_96544_ - WIN_H) / 2; }

    @Override
    protected void m_7856_() {
        buttons.clear();
        openTime = System.currentTimeMillis();
        int x0 = winX(), y0 = winY();
        // Buttons are inset 30 px on each side, so bw = 300 - 60 = 240.
        int bx = x0 + 30, bw = WIN_W - 60;
        // The first button starts 60 px above the window bottom (y0 + 160) and is 26 tall, ending
        // at y0 + 186.
        int by = y0 + WIN_H - 60;
        // Only the powered-off layout gets an acting button: it sends action 0 and then makes the
        // same m_7379_ call as the close button. The powered variant has an empty action, but it
        // still takes up its area.
        if (powerOff) {
            buttons.add(new Btn(bx, by, bw, 26,
                    I18n.m_118938_("shopmod.panel.turn_on"), true,
                    () -> { send(0); m_7379_(); }));
        } else {
            buttons.add(new Btn(bx, by, bw, 26,
                    I18n.m_118938_("shopmod.panel.normal"), false, () -> {}));
        }
        by += 32;
        buttons.add(new Btn(bx, by, bw, 20,
                I18n.m_118938_("shopmod.panel.close"), false, this::m_7379_));
    }

    private void send(int action) {
        // Action code 0 is the only code this screen sends, from the turn-on button.
        ModNetwork.CHANNEL.sendToServer(new PanelActionPacket(pos, action));
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // The mouse button index is ignored, so any button press inside a Btn triggers it. The
        // buttons do not overlap, so list order never decides between two hits. A hit returns true
        // without calling super.
        for (Btn b : buttons) {
            if (b.over(mx, my)) {
                b.action.run();
                return true;
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        this.m_280273_(g);
        int x0 = winX(), y0 = winY();
        long now = System.currentTimeMillis();
        // |sin| repeats every π × 350 ≈ 1100 ms and stays in 0..1. The thresholds below set how
        // long a light is lit: blink > 0.5 holds for two thirds of each cycle.
        float blink = (float) Math.abs(Math.sin((now - openTime) / 350.0));
        boolean live = !powerOff;

        // Outer metal housing with drop shadow
        g.m_280509_(x0 + 4, y0 + 4, x0 + WIN_W + 4, y0 + WIN_H + 4, 0x88000000);
        g.m_280024_(x0, y0, x0 + WIN_W, y0 + WIN_H, PANEL_BG, PANEL_BG2);
        // The four 1 px edge strips lie just outside the window rectangle, giving a 302 × 222
        // outline.
        g.m_280509_(x0 - 1, y0 - 1, x0 + WIN_W + 1, y0, PANEL_EDGE);
        g.m_280509_(x0 - 1, y0 + WIN_H, x0 + WIN_W + 1, y0 + WIN_H + 1, PANEL_EDGE);
        g.m_280509_(x0 - 1, y0, x0, y0 + WIN_H, PANEL_EDGE);
        g.m_280509_(x0 + WIN_W, y0, x0 + WIN_W + 1, y0 + WIN_H, PANEL_EDGE);

        // Screws in corners
        drawScrew(g, x0 + 6, y0 + 6);
        drawScrew(g, x0 + WIN_W - 6, y0 + 6);
        drawScrew(g, x0 + 6, y0 + WIN_H - 6);
        drawScrew(g, x0 + WIN_W - 6, y0 + WIN_H - 6);

        // Header bar
        g.m_280509_(x0 + 2, y0 + 2, x0 + WIN_W - 2, y0 + 22, HEADER_BG);
        g.m_280509_(x0 + 2, y0 + 22, x0 + WIN_W - 2, y0 + 23, HEADER_LINE);
        String header = I18n.m_118938_("shopmod.panel.header");
        int hw = this.f_96547_.m_92895_(header);
        // Centred with (300 - hw) / 2; the header turns dim grey while the panel is unpowered.
        g.m_280056_(this.f_96547_, header, x0 + (WIN_W - hw) / 2, y0 + 8, live ? HEADER_LINE : TEXT_DIM, false);

        // Top-right indicator LED
        int ledX = x0 + WIN_W - 16, ledY = y0 + 12;
        if (live) {
            // Each LED is a 6 × 6 dark square with a 4 × 4 core; the dead LED's core flashes
            // between the bright and dark red.
            g.m_280509_(ledX - 3, ledY - 3, ledX + 3, ledY + 3, LED_GREEN_DARK);
            g.m_280509_(ledX - 2, ledY - 2, ledX + 2, ledY + 2, LED_GREEN);
        } else {
            int c = blink > 0.5f ? LED_RED : LED_RED_DARK;
            g.m_280509_(ledX - 3, ledY - 3, ledX + 3, ledY + 3, LED_RED_DARK);
            g.m_280509_(ledX - 2, ledY - 2, ledX + 2, ledY + 2, c);
        }

        // Colour-coded wire bundle on the left; animated current pulses while powered
        renderWires(g, x0 + 14, y0 + 34, now, live);

        // Breaker row in middle-right: L1 L2 L3 N
        renderBreakers(g, x0 + 90, y0 + 34, live, blink);

        // Fuse strip under breakers
        renderFuses(g, x0 + 90, y0 + 78, live);

        // Voltmeter on far right
        renderVoltmeter(g, x0 + 200, y0 + 34, now, live);

        // Sparks flickering on the dead panel
        if (!live && blink > 0.7f) {
            renderSparks(g, x0 + 60, y0 + 60, now);
            renderSparks(g, x0 + 150, y0 + 90, now);
        }

        // WARNING text when power off
        if (!live) {
            String warn = I18n.m_118938_("shopmod.panel.warn");
            int ww = this.f_96547_.m_92895_(warn);
            int wx = x0 + (WIN_W - ww) / 2;
            // At y0 + 142 the warning sits 18 px above the first button at y0 + 160.
            int wy = y0 + WIN_H - 78;
            if (blink > 0.4f) {
                g.m_280509_(wx - 4, wy - 2, wx + ww + 4, wy + 10, 0x55FF0000);
                g.m_280056_(this.f_96547_, warn, wx, wy, LED_RED, false);
            } else {
                g.m_280056_(this.f_96547_, warn, wx, wy, LED_RED_DARK, false);
            }
        }

        // Buttons
        for (Btn b : buttons) {
            b.render(g, mouseX, mouseY, blink);
        }

        // super is drawn last, so anything it paints appears on top of the custom panel.
        super.m_88315_(g, mouseX, mouseY, pt);
    }

    private void drawScrew(GuiGraphics g, int cx, int cy) {
        // A 4 × 4 head with a 2 × 1 dark slot across its centre.
        g.m_280509_(cx - 2, cy - 2, cx + 2, cy + 2, SCREW);
        g.m_280509_(cx - 1, cy, cx + 1, cy + 1, 0xFF1A1A1A);
    }

    private void renderWires(GuiGraphics g, int x, int y, long now, boolean live) {
        // Five wires stacked 8 px apart; their count also sets the height of the cable-end box
        // below (5 × 8 = 40 px).
        int[] colors = { WIRE_RED, WIRE_BLUE, WIRE_GREEN, WIRE_LIVE, WIRE_DARK };
        int rowH = 8;
        int len = 64;
        for (int i = 0; i < colors.length; i++) {
            int wy = y + i * rowH;
            int base = live ? colors[i] : WIRE_DEAD;
            // wire body
            g.m_280509_(x, wy, x + len, wy + 3, base);
            g.m_280509_(x, wy + 3, x + len, wy + 4, 0xFF000000);
            if (live) {
                // animated current pulse traveling along the wire
                int phase = (int) ((now / 20L + i * 13) % len);
                int sx = x + phase;
                int spark = 0xFFFFFFFF;
                // Math.min clips the pulse and its glow at the wire's right end so they do not
                // spill onto the cable-end box.
                g.m_280509_(sx, wy, Math.min(sx + 4, x + len), wy + 3, spark);
                g.m_280509_(sx - 2, wy - 1, Math.min(sx + 6, x + len), wy + 4, 0x33FFFFAA);
            }
        }
        // wire bundle cable end
        g.m_280509_(x + len, y - 2, x + len + 8, y + colors.length * rowH, METAL_BOX);
        g.m_280509_(x + len, y - 2, x + len + 8, y - 1, METAL_BOX_LIT);
        for (int i = 0; i < colors.length; i++) {
            int wy = y + i * rowH;
            g.m_280509_(x + len + 2, wy, x + len + 6, wy + 3, SCREW);
        }
    }

    private void renderBreakers(GuiGraphics g, int x, int y, boolean live, float blink) {
        // Four slots at a 24 px pitch span 96 px, which the housing from x - 2 to x + 100 covers.
        g.m_280509_(x - 2, y - 2, x + 100, y + 36, METAL_BOX);
        g.m_280509_(x - 2, y - 2, x + 100, y - 1, METAL_BOX_LIT);
        String[] labels = { "L1", "L2", "L3", "N" };
        for (int i = 0; i < labels.length; i++) {
            int bx = x + i * 24;
            // toggle switch + LED indicator
            g.m_280509_(bx, y, bx + 20, y + 32, 0xFF202327);
            g.m_280509_(bx, y, bx + 20, y + 1, PANEL_EDGE);
            g.m_280509_(bx, y, bx + 1, y + 32, PANEL_EDGE);
            // switch knob: UP when live, DOWN when dead
            int tY = live ? y + 4 : y + 18;
            int tCol = live ? WIRE_LIVE : WIRE_DEAD;
            g.m_280509_(bx + 6, tY, bx + 14, tY + 10, tCol);
            // Keeps the knob's RGB but sets alpha to 0x66, so a translucent line of the same
            // colour is laid over the knob's top row.
            g.m_280509_(bx + 6, tY, bx + 14, tY + 1, 0x66000000 | (tCol & 0x00FFFFFF));
            // LED
            int liY = y + 26;
            g.m_280509_(bx + 8, liY, bx + 12, liY + 3, live ? LED_GREEN : (blink > 0.5f ? LED_RED : LED_RED_DARK));
            g.m_280056_(this.f_96547_, labels[i], bx + 4, y + 34, TEXT_DIM, false);
        }
    }

    private void renderFuses(GuiGraphics g, int x, int y, boolean live) {
        g.m_280509_(x - 2, y - 2, x + 100, y + 16, METAL_BOX);
        // Four fuses on the same 24 px pitch as the breakers, so each one lines up below a
        // breaker.
        for (int i = 0; i < 4; i++) {
            int fx = x + i * 24;
            g.m_280509_(fx, y, fx + 18, y + 12, 0xFF15171A);
            int glass = live ? 0xFFB0E0FF : 0xFF402020;
            g.m_280509_(fx + 2, y + 3, fx + 16, y + 9, glass);
            int wire = live ? 0xFFFFD060 : 0xFF884422;
            g.m_280509_(fx + 3, y + 6, fx + 15, y + 7, wire);
            g.m_280509_(fx + 1, y + 2, fx + 3, y + 10, SCREW);
            g.m_280509_(fx + 15, y + 2, fx + 17, y + 10, SCREW);
        }
        g.m_280614_(this.f_96547_, Component.m_237115_("shopmod.screen.fuses"), x, y + 16, TEXT_DIM, false);
    }

    private void renderVoltmeter(GuiGraphics g, int x, int y, long now, boolean live) {
        int w = 80, h = 56;
        g.m_280509_(x, y, x + w, y + h, 0xFF202327);
        g.m_280509_(x, y, x + w, y + 1, PANEL_EDGE);
        // inner glass
        int sx = x + 6, sy = y + 6, sw = w - 12, sh = h - 24;
        g.m_280509_(sx, sy, sx + sw, sy + sh, live ? 0xFFE8E4C0 : 0xFF3A3A30);
        // gauge arc (half circle dashed)
        int cx = sx + sw / 2, cy = sy + sh;
        // Nine dots, one per π/8 step. The radii differ (32 horizontal, 28 vertical), so they
        // trace a half ellipse that fits the 68 × 32 glass.
        for (int i = 0; i <= 8; i++) {
            double a = Math.PI - (i / 8.0) * Math.PI;
            int x1 = cx + (int) (Math.cos(a) * (sw / 2 - 2));
            int y1 = cy + (int) (-Math.sin(a) * (sh - 4));
            g.m_280509_(x1, y1, x1 + 1, y1 + 1, 0xFF333322);
        }
        // Needle: jitters around the live reading, rests near zero when unpowered
        double target = live ? 0.72 : 0.04;
        double jitter = live ? Math.sin(now / 90.0) * 0.03 : 0;
        double val = target + jitter;
        // val is the fraction of the half turn from the left end: the live reading 0.72 gives ang
        // = 0.28π ≈ 50°, moved by up to ±0.03 of the sweep with a period of about 565 ms.
        double ang = Math.PI - val * Math.PI;
        int nx = cx + (int) (Math.cos(ang) * (sw / 2 - 4));
        // The needle radii are 2 px shorter than the dot radii, so its tip stays inside the dashed
        // arc.
        int ny = cy + (int) (-Math.sin(ang) * (sh - 6));
        int needleCol = live ? 0xFFCC2222 : 0xFF553333;
        drawLine(g, cx, cy, nx, ny, needleCol);
        g.m_280509_(cx - 2, cy - 2, cx + 2, cy + 1, 0xFF111111);
        // digital readout
        String volts = live ? "230 V" : "0 V";
        int vw = this.f_96547_.m_92895_(volts);
        g.m_280056_(this.f_96547_, volts, x + (w - vw) / 2, y + h - 12, live ? LED_GREEN : LED_RED, false);
        g.m_280056_(this.f_96547_, "VOLT", x + 4, y - 9, TEXT_DIM, false);
    }

    private void renderSparks(GuiGraphics g, int cx, int cy, long now) {
        // Seed from time slot and position so each spark spot flickers consistently within a slot
        rng.setSeed((now / 80L) + (cx * 31L) + cy);
        // Between 4 and 7 sparks, each offset by -5..5 px on both axes from the centre.
        int n = 4 + rng.nextInt(4);
        for (int i = 0; i < n; i++) {
            int dx = rng.nextInt(11) - 5;
            int dy = rng.nextInt(11) - 5;
            int sx = cx + dx, sy = cy + dy;
            int col = rng.nextBoolean() ? 0xFFFFFFFF : 0xFFFFDD55;
            g.m_280509_(sx, sy, sx + 1, sy + 1, col);
            // The translucent streak reaches 2 px to the right for sparks right of centre, and
            // runs the other way otherwise.
            g.m_280509_(sx, sy, sx + (dx > 0 ? 2 : -1), sy + 1, 0x66FFEE88);
        }
        g.m_280509_(cx - 2, cy - 2, cx + 2, cy + 2, 0x33FFFFAA);
    }

    private void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        // Integer line stepping in which err tracks the offset from the ideal line. Each pass
        // plots a pixel and moves x, y or both one step toward the end point, so both end points
        // are drawn and the loop ends. For example, (0,0) to (3,1) plots (0,0), (1,0), (2,1),
        // (3,1).
        int dx = Math.abs(x2 - x1), dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1, sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;
        while (true) {
            g.m_280509_(x1, y1, x1 + 1, y1 + 1, color);
            if (x1 == x2 && y1 == y2) break;
            int e2 = 2 * err;
            if (e2 > -dy) { err -= dy; x1 += sx; }
            if (e2 < dx) { err += dx; y1 += sy; }
        }
    }

    /**
     * A non-static inner class, so render can read the outer screen's f_96547_ for measuring and
     * drawing text.
     */
    private class Btn {
        int x, y, w, h; String text; boolean live; Runnable action;
        Btn(int x, int y, int w, int h, String text, boolean live, Runnable action) {
            this.x = x; this.y = y; this.w = w; this.h = h;
            this.text = text; this.live = live; this.action = action;
        }
        boolean over(double mx, double my) {
            // Half-open bounds, so a 240-wide button at x = 100 takes hits from 100 up to, but not
            // including, 340.
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
        void render(GuiGraphics g, int mx, int my, float blink) {
            boolean hover = over(mx, my);
            int bg, border;
            if (live) {
                bg = hover ? BTN_LIVE_HOVER : BTN_LIVE_BG;
                border = BTN_LIVE_BORDER;
            } else {
                bg = hover ? BTN_BG_HOVER : BTN_BG;
                border = BTN_BORDER;
            }
            g.m_280509_(x, y, x + w, y + h, bg);
            // The four 1 px border strips lie inside the button rectangle, so they do not change
            // its hit area.
            g.m_280509_(x, y, x + w, y + 1, border);
            g.m_280509_(x, y + h - 1, x + w, y + h, border);
            g.m_280509_(x, y, x + 1, y + h, border);
            g.m_280509_(x + w - 1, y, x + w, y + h, border);
            // pulsing outline for the live button
            if (live && blink > 0.5f) {
                g.m_280509_(x - 1, y - 1, x + w + 1, y, HEADER_LINE);
                g.m_280509_(x - 1, y + h, x + w + 1, y + h + 1, HEADER_LINE);
            }
            int col = live ? HEADER_LINE : TEXT;
            int tw = ElectricalPanelScreen.this.f_96547_.m_92895_(text);
            // Centred in both directions, with the text taken as 8 px tall; e.g. a 26-high button
            // draws text 9 px below its top.
            g.m_280056_(ElectricalPanelScreen.this.f_96547_, text, x + (w - tw) / 2, y + (h - 8) / 2, col, false);
        }
    }
}
