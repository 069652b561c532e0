package com.example.shopmod.client.renderer;

import com.example.shopmod.ProductType;
import com.example.shopmod.client.ShopDayClient;
import com.example.shopmod.client.model.CustomerCodeModel;
import com.example.shopmod.entity.CustomerConfig;
import com.example.shopmod.entity.CustomerEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Matrix4f;

/**
 * Customer renderer with a censor effect and a missing-product bubble.
 *
 * <p>CENSOR: from day 4 on, every customer is overdrawn with black squares
 * that jump around; seeded from the customer's UUID and tick count, purely
 * client-side. It is hidden on days 5–7.</p>
 *
 * <p>MISSING BUBBLE: when a customer has a missing product, it floats above
 * their head as a billboarded item icon with a small red cross.</p>
 */
public class CustomerCodeRenderer extends MobRenderer<CustomerEntity, CustomerCodeModel> {

    /**
     * Full-bright light, so the censor squares, backdrop and cross ignore world lighting.
     */
    private static final int FULLBRIGHT = LightTexture.f_173040_;

    private static final int CENSOR_FROM_DAY = 4;
    /**
     * Shared, and reseeded before every square, so its earlier state never affects what is drawn.
     */
    private static final Random CENSOR_RNG = new Random();
    private static final int CENSOR_SQUARES = 70;
    private static final int CENSOR_TELEPORT_EVERY = 2; // game ticks per relocation

    public CustomerCodeRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new CustomerCodeModel(ctx.m_174023_(CustomerCodeModel.LAYER)), 0.5f);
        this.m_115326_(new ItemInHandLayer<>(this, ctx.m_234598_())); // item in hand
    }

    @Override
    public ResourceLocation m_5478_(CustomerEntity e) {
        int skinId = e.getSkinId();
        // Out-of-range ids fall back to 0. Files are numbered from 1, so id 0 loads
        // customer_1.png.
        if (skinId < 0 || skinId >= CustomerConfig.SKIN_COUNT) {
            skinId = 0;
        }
        return new ResourceLocation("shopmod", "textures/entity/customer/customer_" + (skinId + 1) + ".png");
    }

    @Override
    public void m_7392_(CustomerEntity e, float entityYaw, float partialTick, PoseStack ps,
                        MultiBufferSource buffers, int packedLight) {
        super.m_7392_(e, entityYaw, partialTick, ps, buffers, packedLight);

        int day = ShopDayClient.currentDay;
        // Censor: from day 4, except days 5-7
        if (day >= CENSOR_FROM_DAY && (day < 5 || day >= 8)) {
            // Drawn on day 4 and every day from 8 on; nothing is drawn on days 1–3 or 5–7.
            renderCensor(e, partialTick, ps, buffers);
        }

        int missingId = e.getMissingProductId();
        // A negative id means nothing is missing. An id that fromId cannot map returns null, and
        // no bubble is drawn.
        if (missingId >= 0) {
            ProductType type = ProductType.fromId(missingId);
            if (type != null) {
                renderMissingBubble(e, type, ps, buffers);
            }
        }
    }

    /** Solid black squares drawn over the body at pseudo-random positions that relocate over time. */
    private void renderCensor(CustomerEntity e, float partialTick, PoseStack ps,
                              MultiBufferSource buffers) {
        float bodyW = 1.0f;  // body width
        float bodyH = 2.1f;  // body height
        ps.m_85836_();
        ps.m_252880_(0.0f, 1.05f, 0.0f);   // body center
        // The rotation comes before the forward offset, so the offset follows the billboard's
        // facing, not the mob's body.
        ps.m_252781_(this.f_114476_.m_253208_()); // billboard toward the camera
        ps.m_252880_(0.0f, 0.0f, -0.45f);  // in front of the torso

        Matrix4f m = ps.m_85850_().m_252922_();
        VertexConsumer vc = buffers.m_6299_(RenderType.m_269058_());

        // each square uses its own tick bucket offset so they don't all jump at once
        long seed = e.m_20148_().getLeastSignificantBits(); // stable per mob
        // With CENSOR_TELEPORT_EVERY = 2, ticks 0–1 share bucket 0 and ticks 2–3 share bucket 1.
        long bucket = e.f_19797_ / CENSOR_TELEPORT_EVERY;
        for (int i = 0; i < CENSOR_SQUARES; i++) {
            long ownBucket = bucket + (i % 3);
            // Long arithmetic wraps on overflow; the value only has to differ per mob, square and
            // bucket.
            CENSOR_RNG.setSeed(seed * 1099511628211L + i * 2654435761L + ownBucket * 40503L);
            // Centres span -0.5..0.5 across and -1.05..1.05 up, so a square can hang past the body
            // edge by its half size.
            float cx = (CENSOR_RNG.nextFloat() - 0.5f) * bodyW;
            float cy = (CENSOR_RNG.nextFloat() - 0.5f) * bodyH;
            float half = 0.07f + CENSOR_RNG.nextFloat() * 0.13f; // square size ~0.14-0.40 block
            quad(vc, m, cx - half, cy - half, cx + half, cy + half, 1.0f);
        }
        ps.m_85849_();
    }

    /**
     * The corners go (x0,y0), (x0,y1), (x1,y1), (x1,y0) around the rectangle; any other order
     * would cross the quad. Only position, colour and light are written.
     */
    private static void quad(VertexConsumer vc, Matrix4f m, float x0, float y0, float x1, float y1, float a) {
        vc.m_252986_(m, x0, y0, 0.0f).m_85950_(0f, 0f, 0f, a).m_85969_(FULLBRIGHT).m_5752_();
        vc.m_252986_(m, x0, y1, 0.0f).m_85950_(0f, 0f, 0f, a).m_85969_(FULLBRIGHT).m_5752_();
        vc.m_252986_(m, x1, y1, 0.0f).m_85950_(0f, 0f, 0f, a).m_85969_(FULLBRIGHT).m_5752_();
        vc.m_252986_(m, x1, y0, 0.0f).m_85950_(0f, 0f, 0f, a).m_85969_(FULLBRIGHT).m_5752_();
    }

    /** Billboarded product bubble + red cross above the customer's head. */
    private void renderMissingBubble(CustomerEntity e, ProductType type, PoseStack ps,
                                     MultiBufferSource buffers) {
        Minecraft mc = Minecraft.m_91087_();
        ps.m_85836_();
        // The extra 0.8 on top of the entity-dependent height keeps the bubble above the head.
        ps.m_85837_(0.0, e.m_20206_() + 0.8, 0.0);
        ps.m_252781_(this.f_114476_.m_253208_()); // face the camera (like name tags)

        // dark translucent backdrop behind the icon
        Matrix4f m = ps.m_85850_().m_252922_();
        VertexConsumer bg = buffers.m_6299_(RenderType.m_269508_());
        // A half size of 0.3 makes the backdrop 0.6 × 0.6, sitting 0.02 behind the icon plane.
        float r = 0.3f;
        bg.m_252986_(m, -r, -r, -0.02f).m_85950_(0f, 0f, 0f, 0.45f).m_85969_(FULLBRIGHT).m_5752_();
        bg.m_252986_(m, -r, r, -0.02f).m_85950_(0f, 0f, 0f, 0.45f).m_85969_(FULLBRIGHT).m_5752_();
        bg.m_252986_(m, r, r, -0.02f).m_85950_(0f, 0f, 0f, 0.45f).m_85969_(FULLBRIGHT).m_5752_();
        bg.m_252986_(m, r, -r, -0.02f).m_85950_(0f, 0f, 0f, 0.45f).m_85969_(FULLBRIGHT).m_5752_();

        // the product item
        ps.m_85836_();
        // This scale is scoped to the item only; the cross below is drawn without it.
        ps.m_85841_(0.45f, 0.45f, 0.45f);
        mc.m_91291_().m_269128_(type.getDisplayItem(), ItemDisplayContext.FIXED,
                FULLBRIGHT, OverlayTexture.f_118083_, ps, buffers, e.m_9236_(), 0);
        ps.m_85849_();

        // small red cross in front of the product
        ps.m_85837_(0.0, 0.0, -0.3);
        // Negative X and Y flip the text's glyph space so it reads upright and unmirrored toward
        // the camera. At 0.07, one text unit is 0.07 blocks.
        ps.m_85841_(-0.07f, -0.07f, 0.07f);
        Font font = mc.f_91062_;
        String cross = "\u2715";
        float tw = font.m_92895_(cross);
        // Centred horizontally: a width of 8 spans -4..4 text units, which is ±0.28 blocks. The
        // colour is opaque ARGB.
        font.m_271703_(cross, -tw / 2f, -4f, 0xFFFF2222, false,
                ps.m_85850_().m_252922_(), buffers, Font.DisplayMode.NORMAL, 0, FULLBRIGHT);
        // Closes the outer level opened before the lift, balancing the two opens with two closes.
        ps.m_85849_();
    }
}
