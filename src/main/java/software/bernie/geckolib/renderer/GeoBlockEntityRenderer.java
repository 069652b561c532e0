package software.bernie.geckolib.renderer;

import com.example.shopmod.client.geo.GeoCubeRenderer;
import com.example.shopmod.client.geo.GeoJsonModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.model.GeoModel;

/**
 * Minimal stub matching the GeckoLib {@code GeoBlockEntityRenderer<T>} contract.
 * Static-render only: parses the model via {@link GeoJsonModel}, applies the
 * block's horizontal facing, and emits quads via {@link GeoCubeRenderer}.
 */
public class GeoBlockEntityRenderer<T extends BlockEntity> implements BlockEntityRenderer<T> {
    protected GeoModel<T> model;

    public GeoBlockEntityRenderer(BlockEntityRendererProvider.Context ctx, GeoModel<T> model) {
        this.model = model;
    }

    @Override
    public void m_6922_(T be, float partialTick, PoseStack ps, MultiBufferSource buffers,
                     int packedLight, int packedOverlay) {
        ResourceLocation geoRl = model.getModelResource(be);
        ResourceLocation tex   = model.getTextureResource(be);
        GeoJsonModel geo = GeoJsonModel.load(geoRl);

        // Paired with the call at the end of the method. Nothing returns in between, so the stack
        // stays balanced.
        ps.m_85836_();
        // Centre the model on the block in X and Z.
        ps.m_85837_(0.5, 0.0, 0.5);

        // Honour HORIZONTAL_FACING when the block carries it.
        BlockState state = be.m_58900_();
        // The rotation follows the half-block shift, so the model turns about the block centre
        // rather than its corner.
        if (state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
            Direction facing = state.m_61143_(HorizontalDirectionalBlock.f_54117_);
            // South 180, west 90, east 270. North, and any other value, leaves the model
            // unrotated.
            float yaw = switch (facing) {
                case SOUTH -> 180f;
                case WEST  -> 90f;
                case EAST  -> 270f;
                default    -> 0f;     // NORTH = no rotation
            };
            ps.m_252781_(Axis.f_252436_.m_252977_(yaw));
        }

        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(tex));
        GeoCubeRenderer.render(geo, ps, vc, packedLight, packedOverlay, 1f, 1f, 1f, 1f);
        ps.m_85849_();
    }

    @Override
    public int m_142163_() { return 256; }
}
