// Stand-in for Minecraft 1.20.1: a render type (its name and texture).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) { this.name = name; this.texture = texture; }

    public String name() { return name; }
    public ResourceLocation texture() { return texture; }
    @Override public String toString() { return texture == null ? name : name + "(" + texture + ")"; }

    private static final RenderType SOLID = new RenderType("solid", null), CUTOUT = new RenderType("cutout", null),
            TRANSLUCENT = new RenderType("translucent", null), GUI = new RenderType("gui", null), LIGHTNING = new RenderType("lightning", null);

    public static RenderType m_110451_() { return SOLID; }
    public static RenderType m_110463_() { return CUTOUT; }
    /**
     * This stub makes a new instance on each call, whereas Minecraft's entityCutout caches one per
     * texture.
     */
    public static RenderType m_110446_(ResourceLocation tex) { return new RenderType("entity_cutout", tex); }
    public static RenderType m_110458_(ResourceLocation tex) { return new RenderType("entity_cutout_no_cull", tex); }
    public static RenderType m_269058_() { return new RenderType("text_background", null); }
    public static RenderType m_269508_() { return new RenderType("gui_overlay", null); }
}
