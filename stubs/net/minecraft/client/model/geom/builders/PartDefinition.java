// Stand-in for Minecraft 1.20.1: a model part before it is baked.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final List<CubeListBuilder.Box> cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<CubeListBuilder.Box> cubes, PartPose pose) { this.cubes = cubes; this.pose = pose; }

    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition d = new PartDefinition(cubes.boxes, pose);
        children.put(name, d);
        return d;
    }

    /**
     * Takes no texture size, unlike the game's bake, which needs the texture width and height to
     * map each cube's faces.
     */
    public ModelPart bake() {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((n, d) -> baked.put(n, d.bake()));
        ModelPart p = new ModelPart(cubes, baked);
        p.m_171322_(pose);
        return p;
    }
}
