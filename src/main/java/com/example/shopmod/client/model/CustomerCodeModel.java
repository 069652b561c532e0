/*
 * Client model for the customer entity, built from six boxes on a 64x64 texture. Each frame
 * m_6973_ sets a walking pose from limb swing, with legs and arms swinging in opposite phase.
 * While the entity reports a taking or putting action, it then overrides both arm pitches with a
 * reach driven by the action progress. m_7695_ draws all six parts in one pass, and the ArmedModel
 * hook moves the pose stack onto the chosen arm so held items follow it.
 */
package com.example.shopmod.client.model;

import com.example.shopmod.entity.CustomerEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Humanoid customer model built in code. Both arms reach forward while the
 * customer takes a product from a shelf (action 1) or puts one on the belt (action 2).
 */
public class CustomerCodeModel extends EntityModel<CustomerEntity> implements ArmedModel {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("shopmod", "customer"), "main");

    /**
     * Looked up by name from the baked root, so these names must match the ones given in
     * createBodyLayer.
     */
    private final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;

    public CustomerCodeModel(ModelPart root) {
        this.head = root.m_171324_("head");
        this.body = root.m_171324_("body");
        this.rightArm = root.m_171324_("right_arm");
        this.leftArm = root.m_171324_("left_arm");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // The head cube runs from y -8 up to its pivot at 0, so it sits on top of the body.
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4, -8, -4, 8, 8, 8), PartPose.m_171419_(0, 0, 0));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171481_(-4, 0, -2, 8, 12, 4), PartPose.m_171419_(0, 0, 0));
        // The arms pivot at shoulder height, y 2, 5 units either side of the centre. The left arm
        // and left leg take their texture from the lower rows (32,48 and 16,48), as in the 64x64
        // player skin layout.
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171481_(-3, -2, -2, 4, 12, 4), PartPose.m_171419_(-5, 2, 0));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48).m_171481_(-1, -2, -2, 4, 12, 4), PartPose.m_171419_(5, 2, 0));
        // The legs pivot at y 12, the bottom edge of the 12-tall body, 1.9 either side.
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-2, 0, -2, 4, 12, 4), PartPose.m_171419_(-1.9f, 12, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48).m_171481_(-2, 0, -2, 4, 12, 4), PartPose.m_171419_(1.9f, 12, 0));
        // A 64x64 texture size, matching the UV offsets above.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(CustomerEntity e, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        head.f_104204_ = netHeadYaw * Mth.f_13994_;
        head.f_104203_ = headPitch * Mth.f_13994_;
        // Both legs use the same periodic function of limbSwing, half a cycle (+π) apart, with
        // amplitude 1.4. Each arm is in phase with the opposite leg at amplitude 1.0, so the right
        // arm swings back while the right leg swings forward.
        rightLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f) * 1.4f * limbSwingAmount;
        leftLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f + (float) Math.PI) * 1.4f * limbSwingAmount;
        rightArm.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f + (float) Math.PI) * limbSwingAmount;
        leftArm.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f) * limbSwingAmount;

        // During a taking or putting action this replaces the walking arm pitch set above.
        int action = e.getActionType();
        if (action == CustomerEntity.ACTION_TAKING || action == CustomerEntity.ACTION_PUTTING) {
            // reach forward: up toward the shelf when taking, down toward the belt when putting
            float reach = Mth.m_14031_(e.getActionProgress() * (float) Math.PI);
            float pitch = action == CustomerEntity.ACTION_TAKING ? -1.6f : -0.9f;
            // Arm pitch = pitch × (0.5 + 0.5 × reach). When taking, reach 0 gives -0.8 and reach 1
            // gives the full -1.6. When putting, it runs from -0.45 to -0.9.
            rightArm.f_104203_ = pitch * (0.5f + 0.5f * reach);
            leftArm.f_104203_ = pitch * (0.5f + 0.5f * reach);
        }
    }

    @Override
    public void m_7695_(PoseStack ps, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
        // Every part is drawn with the same light, overlay and colour; a new part must be added to
        // this array to be drawn.
        for (ModelPart p : new ModelPart[]{head, body, rightArm, leftArm, rightLeg, leftLeg})
            p.m_104306_(ps, vc, light, overlay, r, g, b, a);
    }

    /**
     * Only the chosen arm's transform is applied, so a held item follows that arm's walk swing and
     * reach.
     */
    @Override
    public void m_6002_(HumanoidArm arm, PoseStack ps) {
        (arm == HumanoidArm.LEFT ? leftArm : rightArm).m_104299_(ps);
    }
}
