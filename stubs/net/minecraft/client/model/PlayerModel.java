// Stand-in for Minecraft 1.20.1: the player's humanoid model, wide or slim arms.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) { super(root); this.slim = slim; }

    /** createMesh */
    public static MeshDefinition m_170825_(CubeDeformation def, boolean slim) {
        // The game's player mesh also adds ears, cloak, jacket, sleeve and pants layers; this one
        // keeps only the six humanoid parts.
        MeshDefinition mesh = HumanoidModel.m_170681_(def, 0);
        if (slim) {
            mesh.m_171576_().m_171599_("right_arm", CubeListBuilder.m_171558_().m_171488_(-2, -2, -2, 3, 12, 4, def), PartPose.m_171419_(-5, 2.5f, 0));
            mesh.m_171576_().m_171599_("left_arm", CubeListBuilder.m_171558_().m_171488_(-1, -2, -2, 3, 12, 4, def), PartPose.m_171419_(5, 2.5f, 0));
        }
        return mesh;
    }

}
