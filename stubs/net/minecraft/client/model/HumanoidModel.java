// Stand-in for Minecraft 1.20.1: a head, body, two arms and two legs; swings the limbs while walking.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> implements ArmedModel {
    public final ModelPart f_102808_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_;

    public HumanoidModel(ModelPart root) {
        f_102808_ = root.m_171324_("head"); f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm"); f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg"); f_102814_ = root.m_171324_("left_leg");
    }

    /** createMesh */
    public static MeshDefinition m_170681_(CubeDeformation def, float yOffset) {
        // No texture offsets are set and no hat part is added, unlike the game's humanoid mesh,
        // which puts an enlarged hat layer over the head.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171488_(-4, -8, -4, 8, 8, 8, def), PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171488_(-4, 0, -2, 8, 12, 4, def), PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171488_(-3, -2, -2, 4, 12, 4, def), PartPose.m_171419_(-5, 2 + yOffset, 0));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171488_(-1, -2, -2, 4, 12, 4, def), PartPose.m_171419_(5, 2 + yOffset, 0));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171488_(-2, 0, -2, 4, 12, 4, def), PartPose.m_171419_(-1.9f, 12 + yOffset, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171488_(-2, 0, -2, 4, 12, 4, def), PartPose.m_171419_(1.9f, 12 + yOffset, 0));
        return mesh;
    }

    @Override
    public void m_6973_(T e, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Only the head turn and walking swing are set; the game's model also poses the arms for
        // held items, attacks, crouching and riding.
        f_102808_.f_104204_ = netHeadYaw * ((float) Math.PI / 180f);
        f_102808_.f_104203_ = headPitch * ((float) Math.PI / 180f);
        f_102811_.f_104203_ = (float) Math.cos(limbSwing * 0.6662f + Math.PI) * 2f * limbSwingAmount * 0.5f;
        f_102812_.f_104203_ = (float) Math.cos(limbSwing * 0.6662f) * 2f * limbSwingAmount * 0.5f;
        f_102813_.f_104203_ = (float) Math.cos(limbSwing * 0.6662f) * 1.4f * limbSwingAmount;
        f_102814_.f_104203_ = (float) Math.cos(limbSwing * 0.6662f + Math.PI) * 1.4f * limbSwingAmount;
    }

    @Override
    public void m_7695_(PoseStack ps, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
        for (ModelPart p : new ModelPart[]{f_102808_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_}) p.m_104306_(ps, vc, light, overlay, r, g, b, a);
    }

    @Override
    public void m_6002_(HumanoidArm arm, PoseStack ps) { (arm == HumanoidArm.LEFT ? f_102812_ : f_102811_).m_104299_(ps); }
}
