package com.example.shopmod.client.renderer;

import com.example.shopmod.ShopMod;
import com.example.shopmod.client.obj.ObjGroupedModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;

/**
 * The worm mesh is split into rigid pieces (one per obj group), ordered along
 * the x axis. Pieces are rendered along ONE smooth wave: z and y are offsets
 * from the shared wave, the tangent of the z wave gives every piece its own
 * yaw, and the sideways offset gives it a small roll.
 */
public class SkyWormModel {

    /** Wave parameters. */
    private static final float AMP_Z  = 1.2F;
    private static final float AMP_Y  = 0.45F;
    private static final float K      = 0.36F;  // radians per block along length
    private static final float OMEGA  = 0.09F;  // phase speed (rad per tick)

    private final ObjGroupedModel grouped;
    /** Pieces sorted by their centre x for the wave pass. */
    private final List<ObjGroupedModel.Group> ordered = new ArrayList<>();
    /**
     * Built lazily by get(). Once a load fails, failed keeps get() returning null without retrying
     * until invalidate() clears both fields.
     */
    private static SkyWormModel INSTANCE;
    private static boolean failed;

    private SkyWormModel(ObjGroupedModel grouped) {
        this.grouped = grouped;
        ordered.addAll(grouped.groups);
        // Sorting by centre x makes list neighbours the adjacent pieces along the body, which
        // seams() relies on when it pairs i with i + 1.
        ordered.sort(Comparator.comparingDouble(ObjGroupedModel.Group::cx));
    }

    public static SkyWormModel get() {
        if (INSTANCE == null && !failed) {
            try {
                ResourceManager rm = Minecraft.m_91087_().m_91098_();
                ObjGroupedModel g;
                try (BufferedReader r = new BufferedReader(new InputStreamReader(
                        rm.m_215593_(new ResourceLocation("shopmod", "models/obj/sky_worm.obj"))
                                .m_215507_(), StandardCharsets.UTF_8))) {
                    g = ObjGroupedModel.parse(r);
                }
                INSTANCE = new SkyWormModel(g);
                ShopMod.LOGGER.info("[ShopMod] Sky worm model: {} segments", g.groups.size());
            } catch (Exception e) {
                failed = true;
                ShopMod.LOGGER.error("[ShopMod] Failed to build sky worm model", e);
            }
        }
        return INSTANCE;
    }

    public static void invalidate() { INSTANCE = null; failed = false; }

    private static float waveZ(float x, float t, float phase) {
        return AMP_Z * Mth.m_14031_(K * x - OMEGA * t + phase);
    }

    private static float waveY(float x, float t, float phase) {
        // Using 0.7 of K, 0.8 of OMEGA and a doubled phase makes the vertical sway drift against
        // the sideways wave instead of repeating in step with it.
        return AMP_Y * Mth.m_14031_(K * 0.7F * x - OMEGA * 0.8F * t + phase * 2.0F);
    }

    /** Derivative of waveZ, as a yaw angle in degrees: a piece on a slope is
     *  yawed to follow the wave's tangent. */
    private static float waveYawDeg(float x, float t, float phase) {
        // The slope peaks at AMP_Z * K = 1.2 * 0.36 = 0.432, so the yaw stays within about ±23.4
        // degrees.
        float slope = AMP_Z * K * Mth.m_14089_(K * x - OMEGA * t + phase);
        return (float) Math.toDegrees(Math.atan(slope));
    }

    /**
     * Renders all pieces: each offset by the shared wave and turned about its
     * own centre to the wave's tangent yaw.
     */
    public void render(PoseStack ps, ResourceLocation texture, float t, float phase) {
        for (ObjGroupedModel.Group g : ordered) {
            float cx = g.cx(), cy = g.cy(), cz = g.cz();
            float dz = waveZ(cx, t, phase);
            float dy = waveY(cx, t, phase);
            float yaw = waveYawDeg(cx, t, phase);
            ps.m_85836_();
            // The wave offsets the whole piece, centre included.
            ps.m_252880_(0, dy, dz);
            ps.m_252880_(cx, cy, cz);          // pivot = piece centre
            ps.m_252781_(Axis.f_252436_.m_252977_(-yaw));
            // Roll in proportion to the sideways offset.
            ps.m_252781_(Axis.f_252529_.m_252977_(dz / AMP_Z * 6.0F));
            // Moving back by the centre makes the yaw and roll pivot on the piece's own centre
            // instead of the model origin.
            ps.m_252880_(-cx, -cy, -cz);
            g.baked().render(ps, texture);
            ps.m_85849_();
        }
    }

    /** Centre {x, y, z} and radius of every joint between neighbouring pieces,
     *  in model space, following the same wave. */
    public List<float[]> seams(float t, float phase) {
        // n pieces give n - 1 seams, and a single piece gives an empty list.
        List<float[]> out = new ArrayList<>(ordered.size() - 1);
        for (int i = 0; i + 1 < ordered.size(); i++) {
            ObjGroupedModel.Group a = ordered.get(i);
            ObjGroupedModel.Group b = ordered.get(i + 1);
            float x = (a.cx() + b.cx()) / 2f;
            // The wave is sampled at the joint's midpoint x, so the seam sits on the same curve
            // the piece centres follow.
            float y = (a.cy() + b.cy()) / 2f + waveY(x, t, phase);
            float z = (a.cz() + b.cz()) / 2f + waveZ(x, t, phase);
            float ra = Math.max(a.bbox[4] - a.bbox[1], a.bbox[5] - a.bbox[2]);
            float rb = Math.max(b.bbox[4] - b.bbox[1], b.bbox[5] - b.bbox[2]);
            // Half of the larger span across both pieces; for example, spans of 2 and 3 give r =
            // 1.5.
            float r  = Math.max(ra, rb) * 0.5f;   // local tube half-extent
            out.add(new float[]{x, y, z, r});
        }
        return out;
    }
}
