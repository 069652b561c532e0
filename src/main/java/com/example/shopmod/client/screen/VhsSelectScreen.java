/*
 * Shows a full-screen picker of nine entries (index 0 plus eight presets) as a column of cards,
 * six visible at a time, with a preview image to the right. The scroll field is a row offset; the
 * mouse wheel and the up/down arrows change it, and clampScroll keeps it between 0 and maxScroll.
 * Each render pass recomputes hovered from the mouse position, and renderPreview reads it
 * afterwards to pick the image. Clicking a visible card passes its absolute index to
 * VhsConfig.save, and the card whose index equals VhsConfig.preset is drawn as active. init
 * derives listX and listY from the screen size.
 */
package com.example.shopmod.client.screen;

import com.example.shopmod.client.VhsConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.lwjgl.glfw.GLFW;

public class VhsSelectScreen extends Screen {

    private static final int BG_OVERLAY = 0xE6000000;
    private static final int CARD_BG = 0x99151515;
    private static final int CARD_BG_HOVER = 0xCC2A0A0A;
    private static final int CARD_BORDER = 0xFF2C2C2C;
    private static final int CARD_BORDER_HOVER = 0xFFC0303A;
    private static final int ACCENT = 0xFFC0303A;
    private static final int TEXT = 0xFFE6E6E6;
    private static final int TEXT_DIM = 0xFF8A8A8A;
    private static final int TITLE = 0xFFFFFFFF;
    private static final int PREVIEW_BG = 0xFF0A0A0A;
    private static final int SCROLLBAR = 0xFF3A3A3A;
    private static final int SCROLLBAR_THUMB = 0xFFC0303A;

    // Компактные параметры списка
    private static final int CARD_W = 180; // ширина карточки пресета
    private static final int CARD_H = 22;  // высота одной карточки
    private static final int GAP = 3;      // отступ между карточками
    /**
     * With nine names and six rows, maxScroll is 3.
     */
    private static final int VISIBLE_ROWS = 6; // строк в кадре; остальные — прокруткой

    // По порядку файлов preview_0..8.png (0 = «Выключено», 1..8 = пресеты).
    // Названия — короткие; описания (DESCS) пусты.
    private static final String[] NAMES = {
            "Выключено",
            "VHS 1", "VHS 2", "VHS 3", "VHS 4", "VHS 5",
            "VHS 6", "VHS 7", "VHS 8"
    };
    /**
     * Must stay as long as NAMES, because renderPreview indexes both arrays with the same
     * previewIdx.
     */
    private static final String[] DESCS = {
            "", "", "", "", "", "", "", "", ""
    };

    // Мини-просмотр: PNG-картинки с результатом каждого пресета, выводятся простым blit.
    private static final ResourceLocation[] PREVIEWS = new ResourceLocation[NAMES.length];
    static {
        // Entry i maps to preview_i.png, so the image order must match NAMES.
        for (int i = 0; i < NAMES.length; i++) {
            PREVIEWS[i] = new ResourceLocation("shopmod",
                    "textures/gui/shaders/preview_" + i + ".png");
        }
    }

    /**
     * Reset to -1 (nothing hovered) at the start of each render pass and then set by the card
     * loop.
     */
    private int hovered = -1;
    private int scroll = 0; // сколько строк скрыто сверху
    /**
     * Start point for the blink phase, so the pulse starts from zero each time the screen is
     * initialised.
     */
    private long openTime;
    private int listX;
    private int listY;

    public VhsSelectScreen() {
        super(Component.m_237115_("shopmod.screen.vhs_select"));
    }

    @Override
    protected void m_7856_() {
        this.openTime = System.currentTimeMillis();
        // The list ends 14 px left of the centre, and the preview starts 16 px right of it.
        this.listX = f_96543_ / 2 - CARD_W - 14;
        // 6 * 22 + 5 * 3 = 147 px; listY centres this block vertically, then moves it 6 px down.
        int totalH = VISIBLE_ROWS * CARD_H + (VISIBLE_ROWS - 1) * GAP;
        this.listY = (f_96544_ - totalH) / 2 + 6;
        // Keeps scroll in range after the screen is initialised again.
        clampScroll();
    }

    private int maxScroll() {
        // 9 - 6 = 3; a list no longer than VISIBLE_ROWS gives 0, so it cannot scroll.
        return Math.max(0, NAMES.length - VISIBLE_ROWS);
    }

    private void clampScroll() {
        if (scroll < 0) scroll = 0;
        if (scroll > maxScroll()) scroll = maxScroll();
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Only the sign of delta is used, so each wheel event moves exactly one row; a positive
        // delta lowers the offset.
        scroll -= (int) Math.signum(delta);
        clampScroll();
        return true;
    }

    @Override
    public boolean m_7933_(int key, int sc, int mods) {
        if (key == GLFW.GLFW_KEY_DOWN) { scroll++; clampScroll(); return true; } // к следующим
        if (key == GLFW.GLFW_KEY_UP) { scroll--; clampScroll(); return true; }
        return super.m_7933_(key, sc, mods);
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Uses the same row geometry as the render loop, so the two must change together; row r
        // starts at listY + r * 25.
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            int idx = scroll + row;
            if (idx >= NAMES.length) break;
            int y = listY + row * (CARD_H + GAP);
            if (mx >= listX && mx < listX + CARD_W && my >= y && my < y + CARD_H) {
                // idx is absolute, so with scroll 2 a click on the first visible row selects entry
                // 2.
                VhsConfig.save(idx);
                return true;
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        g.m_280509_(0, 0, f_96543_, f_96544_, BG_OVERLAY);

        // Runs from 0 to 1 and back, with a period of about 1571 ms (500 * pi).
        float blink = (float) Math.abs(Math.sin((System.currentTimeMillis() - openTime) / 500.0));

        String title = "ЭКРАННЫЕ ЭФФЕКТЫ";
        int tw = f_96547_.m_92895_(title);
        int titleX = f_96543_ / 2 - tw / 2;
        // The title sits 22 px above the list, with a 1 px underline 11 px below its top.
        int titleY = listY - 22;
        g.m_280056_(f_96547_, title, titleX, titleY, TITLE, false);
        g.m_280509_(titleX, titleY + 11, titleX + tw, titleY + 12, ACCENT);

        // Список с прокруткой
        hovered = -1;
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            int idx = scroll + row;
            if (idx >= NAMES.length) break;
            int y = listY + row * (CARD_H + GAP);
            boolean hov = mouseX >= listX && mouseX < listX + CARD_W && mouseY >= y && mouseY < y + CARD_H;
            if (hov) hovered = idx;
            renderCard(g, idx, listX, y, hov, blink);
        }

        // Полоса прокрутки справа от списка
        if (maxScroll() > 0) {
            int barX = listX + CARD_W + 4;
            int barTop = listY;
            // 6 * 25 - 3 = 147, the same height as the card block.
            int barH = VISIBLE_ROWS * (CARD_H + GAP) - GAP;
            g.m_280509_(barX, barTop, barX + 3, barTop + barH, SCROLLBAR);
            // 147 * 6 / 9 = 98 px, with 16 px as the minimum.
            int thumbH = Math.max(16, barH * VISIBLE_ROWS / NAMES.length);
            // Moves the thumb from the top at scroll 0 to the bottom at maxScroll; scroll 1 gives
            // 49 / 3 = 16 px. Dividing by maxScroll cannot hit zero, because this block runs only
            // when maxScroll is above zero.
            int thumbY = barTop + (barH - thumbH) * scroll / maxScroll();
            g.m_280509_(barX, thumbY, barX + 3, thumbY + thumbH, SCROLLBAR_THUMB);
        }

        // Must come after the card loop, because the preview reads the hovered index that the loop
        // has just set.
        renderPreview(g);
        super.m_88315_(g, mouseX, mouseY, pt);
    }

    private void renderCard(GuiGraphics g, int idx, int x, int y, boolean hover, float blink) {
        boolean active = idx == VhsConfig.preset;
        int bg = hover ? CARD_BG_HOVER : CARD_BG;
        // Both hover and selection use the red border.
        int border = (hover || active) ? CARD_BORDER_HOVER : CARD_BORDER;

        g.m_280509_(x, y, x + CARD_W, y + CARD_H, bg);
        g.m_280509_(x, y, x + CARD_W, y + 1, border);
        g.m_280509_(x, y + CARD_H - 1, x + CARD_W, y + CARD_H, border);
        g.m_280509_(x, y, x + 1, y + CARD_H, border);
        g.m_280509_(x + CARD_W - 1, y, x + CARD_W, y + CARD_H, border);

        // Левая полоса: постоянная для активного, пульсирующая для наведённого
        if (active) {
            g.m_280509_(x, y, x + 3, y + CARD_H, ACCENT);
        } else if (hover) {
            // Alpha runs from 0x40 to 0xA0; with blink 0.5 it is 64 + 48 = 0x70, and it is
            // combined with the accent RGB.
            int glow = (int) (0x40 + blink * 0x60);
            g.m_280509_(x, y, x + 3, y + CARD_H, (glow << 24) | 0xC0303A);
        }

        // Только номер/имя.
        int col = active ? TEXT : (hover ? TEXT : TEXT_DIM);
        g.m_280056_(f_96547_, NAMES[idx], x + 12, y + 7, col, false);

        if (active) {
            String mark = "✔";
            int mw = f_96547_.m_92895_(mark);
            g.m_280056_(f_96547_, mark, x + CARD_W - mw - 8, y + 7, ACCENT, false);
        }
    }

    private void renderPreview(GuiGraphics g) {
        // When nothing is hovered, the preview shows the saved preset, and a negative preset is
        // raised to 0.
        int previewIdx = hovered >= 0 ? hovered : Math.max(0, VhsConfig.preset);
        // Stops a preset value of PREVIEWS.length or more from indexing past the array.
        if (previewIdx < 0 || previewIdx >= PREVIEWS.length) return;

        int px = f_96543_ / 2 + 16;
        int available = f_96543_ - px - 12;
        // Width is capped at 220 and kept at no less than 80, even if it then runs past the screen
        // edge. Height is 16:9, so 220 gives 123.
        int pw = Math.min(220, available);
        if (pw < 80) pw = 80;
        int ph = pw * 9 / 16;
        int py = (f_96544_ - ph) / 2 + 6;

        // Рамка + фон + картинка-пример результата пресета
        g.m_280509_(px - 2, py - 2, px + pw + 2, py + ph + 2, ACCENT);
        g.m_280509_(px - 1, py - 1, px + pw + 1, py + ph + 1, PREVIEW_BG);
        try {
            // If the blit throws, a plain grey box is drawn instead.
            g.m_280163_(PREVIEWS[previewIdx], px, py, 0, 0, pw, ph, pw, ph);
        } catch (Exception ignored) {
            g.m_280509_(px, py, px + pw, py + ph, 0xFF202020);
        }

        // Подпись под картинкой + статус, если пресет активен
        g.m_280056_(f_96547_, NAMES[previewIdx], px, py + ph + 6, TEXT, false);
        String desc = DESCS[previewIdx];
        // Each pass drops four characters and appends one ellipsis, a net cut of three, until the
        // text fits or is at most four characters long. With empty descriptions the loop never
        // runs.
        while (f_96547_.m_92895_(desc) > pw && desc.length() > 4) {
            desc = desc.substring(0, desc.length() - 4) + "…";
        }
        g.m_280056_(f_96547_, desc, px, py + ph + 18, TEXT_DIM, false);
        // The status label is right-aligned on the same line as the name.
        if (previewIdx == VhsConfig.preset) {
            String sel = "● АКТИВНО";
            int sw = f_96547_.m_92895_(sel);
            g.m_280056_(f_96547_, sel, px + pw - sw, py + ph + 6, ACCENT, false);
        }
    }
}
