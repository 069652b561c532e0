/*
 * Renders a clone with the vanilla player model, looking up the owner's PlayerInfo on every call
 * to choose both the skin texture and the slim or normal arm model. Without that info it falls
 * back to a default skin picked from the owner UUID, or from the clone's own UUID when there is no
 * owner.
 */
package com.example.shopmod.client.renderer;

import com.example.shopmod.entity.PlayerCloneEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders a player clone using the owner's skin, in the correct normal/slim
 * arm model, via the owner's {@link PlayerInfo} + PlayerModel.
 */
public class PlayerCloneRenderer
        extends MobRenderer<PlayerCloneEntity, PlayerModel<PlayerCloneEntity>> {

    /**
     * The normal model is the one handed to super; both are kept so the shared model field can be
     * swapped every frame.
     */
    private final PlayerModel<PlayerCloneEntity> normalModel;
    private final PlayerModel<PlayerCloneEntity> slimModel;

    public PlayerCloneRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5F);
        this.normalModel = this.f_115290_;
        this.slimModel = new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171166_), true);
    }

    /** The owner's tab-list entry (skin + slim model), or null if unavailable. */
    private PlayerInfo ownerInfo(PlayerCloneEntity e) {
        ClientPacketListener conn = Minecraft.m_91087_().m_91403_();
        // With no connection there is no tab list, so callers fall back to the default skin and
        // normal model.
        if (conn == null) return null;
        UUID id = e.getOwnerUUID().orElse(null);
        return id != null ? conn.m_104949_(id) : null;
    }

    @Override
    public ResourceLocation m_5478_(PlayerCloneEntity e) {
        PlayerInfo info = ownerInfo(e);
        if (info != null) return info.m_105337_();
        // With no owner, the clone's own UUID picks the default skin, so it stays stable for that
        // entity.
        UUID id = e.getOwnerUUID().orElse(e.m_20148_());
        return DefaultPlayerSkin.m_118627_(id);
    }

    @Override
    public void m_7392_(PlayerCloneEntity e, float entityYaw, float partialTick,
                       PoseStack ps, MultiBufferSource buffers, int packedLight) {
        PlayerInfo info = ownerInfo(e);
        // The model field is shared by the whole renderer, so it is reassigned before every super
        // call rather than once per owner.
        this.f_115290_ = (info != null && "slim".equals(info.m_105336_()))
                ? slimModel : normalModel;
        super.m_7392_(e, entityYaw, partialTick, ps, buffers, packedLight);
    }
}
