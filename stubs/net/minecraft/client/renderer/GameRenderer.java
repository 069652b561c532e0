// Stand-in for Minecraft 1.20.1 (with Forge's view events): renders a frame of the world: camera, fog and sky events,
// the registered entity, block-entity and held-item renderers with recording buffers, the level stages and the post effect.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color"), POSITION_TEX = new ShaderInstance("position_tex");

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private PostChain postEffect;
    private boolean f_109053_;
    private float fov, fogRed, fogGreen, fogBlue, fogNear, fogFar, roll;

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public static ShaderInstance m_172811_() { return POSITION_COLOR; }
    public static ShaderInstance m_172817_() { return POSITION_TEX; }

    public Camera m_109153_() { return mainCamera; }
    public EntityRenderDispatcher entityRenderDispatcher() { if (context == null) makeContexts(); return entityRenderDispatcher; }

    // ── post effect ──
    public PostChain m_109149_() { return postEffect; }
    public void m_109086_() { if (postEffect != null) postEffect.close(); postEffect = null; }
    public void m_109128_(ResourceLocation id) {
        m_109086_();
        try {
            postEffect = new PostChain(minecraft.m_91098_(), id);
            f_109053_ = true;
        } catch (java.io.IOException e) {
            f_109053_ = false;
            System.out.println("[render] Failed to load shader: " + id + " (" + e.getMessage() + ")");
        }
    }

    public float roll() { return roll; }
    public float[] fog() { return new float[]{fogRed, fogGreen, fogBlue, fogNear, fogFar}; }

    /** The world part of a frame. */
    public void renderLevel(float partial) {
        ClientLevel level = minecraft.f_91073_;
        Entity viewer = minecraft.f_91074_;
        if (level == null || viewer == null) return;
        mainCamera.m_90575_(viewer, partial);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(mainCamera, partial, mainCamera.m_90590_(), mainCamera.m_90589_(), 0);
        MinecraftForge.EVENT_BUS.post(angles);
        mainCamera.m_90572_(angles.getYaw(), angles.getPitch());
        roll = angles.getRoll();
        ViewportEvent.ComputeFov fovEvent = new ViewportEvent.ComputeFov(mainCamera, partial, minecraft.f_91066_.m_231837_().m_231551_());
        MinecraftForge.EVENT_BUS.post(fovEvent);
        fov = (float) fovEvent.getFOV();
        // The fog color starts from fixed values here; the game derives it from the sky, biome,
        // weather and time of day.
        Vec3 fogColor = level.m_104583_().m_5927_(new Vec3(0.7, 0.8, 1.0), 1.0f);
        ViewportEvent.ComputeFogColor fogEvent = new ViewportEvent.ComputeFogColor(mainCamera, partial, (float) fogColor.f_82479_, (float) fogColor.f_82480_, (float) fogColor.f_82481_);
        MinecraftForge.EVENT_BUS.post(fogEvent);
        fogRed = fogEvent.getRed(); fogGreen = fogEvent.getGreen(); fogBlue = fogEvent.getBlue();
        float renderDistance = minecraft.f_91066_.m_231984_().m_231551_() * 16f;
        ViewportEvent.RenderFog fogPlanes = new ViewportEvent.RenderFog(mainCamera, partial, renderDistance * 0.75f, renderDistance);
        MinecraftForge.EVENT_BUS.post(fogPlanes);
        fogNear = fogPlanes.getNearPlaneDistance(); fogFar = fogPlanes.getFarPlaneDistance();

        PoseStack ps = new PoseStack();
        // The aspect ratio is fixed here, where the game uses the window's width over its height.
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(fov), 854f / 480f, 0.05f, renderDistance * 4);
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        Vec3 cam = mainCamera.m_90583_();
        int ticks = (int) level.m_46467_();
        DimensionSpecialEffects effects = level.m_104583_();
        effects.renderSky(level, ticks, partial, ps, mainCamera, projection, false, () -> {});
        stage(RenderLevelStageEvent.Stage.AFTER_SKY, ps, projection, partial);
        // No terrain is drawn before this stage, unlike the game, which renders the chunk layers
        // first.
        stage(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, ps, projection, partial);

        Frustum frustum = new Frustum();
        frustum.m_113002_(cam.f_82479_, cam.f_82480_, cam.f_82481_);
        entityRenderDispatcher.f_114358_ = mainCamera;
        if (context == null) makeContexts();
        for (Entity e : level.m_104735_()) {
            if (e == viewer) continue;
            var r = entityRenderDispatcher.m_114382_(e);
            if (r == null || !shouldRender(r, e, frustum, cam)) continue;
            double x = net.minecraft.util.Mth.m_14139_(partial, e.f_19854_, e.m_20185_()) - cam.f_82479_;
            double y = net.minecraft.util.Mth.m_14139_(partial, e.f_19855_, e.m_20186_()) - cam.f_82480_;
            double z = net.minecraft.util.Mth.m_14139_(partial, e.f_19856_, e.m_20189_()) - cam.f_82481_;
            // Every entity and block entity gets full-bright light here instead of the light at
            // its position.
            entityRenderDispatcher.m_114384_(e, x, y, z, e.m_146908_(), partial, ps, buffers, LightTexture.f_173040_);
        }
        stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, ps, projection, partial);
        BlockEntityRenderDispatcher beDispatcher = minecraft.m_167982_();
        for (BlockEntity be : new java.util.ArrayList<>(level.blockEntities())) {
            ps.m_85836_();
            ps.m_85837_(be.m_58899_().m_123341_() - cam.f_82479_, be.m_58899_().m_123342_() - cam.f_82480_, be.m_58899_().m_123343_() - cam.f_82481_);
            beDispatcher.m_112267_(be, partial, ps, buffers, LightTexture.f_173040_);
            ps.m_85849_();
        }
        stage(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, ps, projection, partial);
        buffers.m_109911_();
        // No particles are drawn before this stage, unlike the game, which renders them here.
        stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, ps, projection, partial);
        effects.renderSnowAndRain(level, ticks, partial, new LightTexture(), cam.f_82479_, cam.f_82480_, cam.f_82481_);
        stage(RenderLevelStageEvent.Stage.AFTER_WEATHER, ps, projection, partial);
        effects.renderClouds(level, ticks, partial, ps, cam.f_82479_, cam.f_82480_, cam.f_82481_, projection);
        stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, ps, projection, partial);
        ps.m_85836_();
        // The held item is placed at one fixed offset; the game's hand renderer adds swing,
        // bobbing, equip motion and the off hand.
        ps.m_252880_(0.56f, -0.52f, -0.72f);
        minecraft.m_91291_().m_269128_(minecraft.f_91074_.m_21205_(), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, LightTexture.f_173040_, OverlayTexture.f_118083_, ps, buffers, level, 0);
        ps.m_85849_();
        buffers.m_109911_();
        if (postEffect != null && f_109053_) postEffect.m_110023_(partial);
        RenderSystem.setProjectionMatrix(projection, com.mojang.blaze3d.vertex.VertexSorting.f_276450_);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean shouldRender(net.minecraft.client.renderer.entity.EntityRenderer r, Entity e, Frustum f, Vec3 cam) {
        return r.m_5523_(e, f, cam.f_82479_, cam.f_82480_, cam.f_82481_);
    }

    private EntityRendererProvider.Context context;

    private void makeContexts() {
        ItemInHandRenderer hands = new ItemInHandRenderer(minecraft.m_91291_());
        context = new EntityRendererProvider.Context(entityRenderDispatcher, minecraft.m_91291_(), minecraft.m_91289_(), hands, minecraft.m_167973_(), minecraft.f_91062_);
        entityRenderDispatcher.setContext(context);
        minecraft.m_167982_().setContext(new BlockEntityRendererProvider.Context(minecraft.m_167982_(), minecraft.m_91289_(), minecraft.m_91291_(),
                entityRenderDispatcher, minecraft.m_167973_(), minecraft.f_91062_));
    }

    private void stage(RenderLevelStageEvent.Stage stage, PoseStack ps, Matrix4f projection, float partial) {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, ps, projection, partial, mainCamera));
    }
}
