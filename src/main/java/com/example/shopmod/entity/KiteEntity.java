/*
 * Moves a kite on each server tick by stepping its position 0.05 blocks along a fixed wind heading
 * while a sine wave bobs it vertically. It removes itself when no player is within 220 blocks or
 * its age passes 8000 ticks. setWindAngle stores the heading in radians for movement, pushes it to
 * a synced float that getWindAngle reads, and turns the body to match in degrees. Heading and age
 * are saved and restored, and loading re-syncs the heading.
 */
package com.example.shopmod.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A kite that drifts with the wind and bobs gently up and down. Inert. */
public class KiteEntity extends Mob {
    private static final EntityDataAccessor<Float> DATA_WIND =
            SynchedEntityData.m_135353_(KiteEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Ticks before removal; at 20 ticks per second, 8000 ticks is 400 seconds.
     */
    private static final int LIFETIME = 8000;
    private static final double DRIFT = 0.05;     // horizontal speed per tick
    /**
     * Peak vertical step per tick; the bob completes one cycle about every 2π/0.04 ≈ 157 ticks.
     */
    private static final double BOB = 0.015;

    /**
     * Server-side copy read by the tick, which returns early on the client, so DATA_WIND mirrors
     * it for the client.
     */
    private float windAngle = 0f;
    private int age = 0;

    public KiteEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        m_20242_(true); m_21557_(true); m_21530_(); f_19811_ = true;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 6.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22277_, 0.0);
    }

    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(DATA_WIND, 0f); }
    /**
     * The angle is in radians here and is converted to degrees only for the yaw fields.
     */
    public void setWindAngle(float angle) { this.windAngle = angle; f_19804_.m_135381_(DATA_WIND, angle); float deg = (float) Math.toDegrees(angle); m_146922_(deg); f_20883_ = deg; f_20884_ = deg; }
    public float getWindAngle() { return f_19804_.m_135370_(DATA_WIND); }

    @Override public void m_7023_(Vec3 input) {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        age++;
        // Example: an angle of 0 moves +0.05 on x and 0 on z, while π/2 moves +0.05 on z.
        double vx = Math.cos(windAngle) * DRIFT;
        double vz = Math.sin(windAngle) * DRIFT;
        // Age drives the sine, so a restored age resumes the bob where it left off.
        double vy = Math.sin(age * 0.04) * BOB;
        m_20256_(Vec3.f_82478_);
        m_6034_(m_20185_() + vx, m_20186_() + vy, m_20189_() + vz);
        Player p = m_9236_().m_45930_(this, 220);
        if (p == null || age > LIFETIME) m_146870_();
    }

    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_269533_(DamageTypeTags.f_268738_)) return super.m_6469_(source, amount);
        return false;
    }
    @Override public boolean m_6094_() { return false; }
    @Override protected void m_6138_() {}
    @Override public boolean m_6785_(double distance) { return false; }

    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128350_("Wind", windAngle); tag.m_128405_("Age", age); }
    /**
     * Setting DATA_WIND again on load keeps the client value in step with the loaded field.
     */
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); windAngle = tag.m_128457_("Wind"); age = tag.m_128451_("Age"); f_19804_.m_135381_(DATA_WIND, windAngle); }
}
