// Stand-in for Minecraft 1.20.1: a model drawn into a vertex buffer.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.function.Function;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public abstract class Model {
    protected final Function<ResourceLocation, RenderType> f_103107_;

    public Model(Function<ResourceLocation, RenderType> renderType) { this.f_103107_ = renderType; }

    public final RenderType m_103119_(ResourceLocation tex) { return f_103107_.apply(tex); }
    public abstract void m_7695_(PoseStack ps, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a);
}
