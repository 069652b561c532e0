/*
 * A Mob that drifts in a straight line along a heading angle while bobbing up and down, hurts
 * players near it on a cooldown, and calls m_146870_ once it is too old or m_45930_ finds no
 * player within 220. All of this runs only where the level's f_46443_ is false. The heading is
 * held twice: the field drives the motion, and DATA_HEADING is what getHeading reads. setHeading
 * and m_7378_ write both. m_7023_ is empty and m_6469_ passes on only one tag of damage, so the
 * drift comes from the explicit position update in m_8119_.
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

public class SkyWormEntity extends Mob {

    /**
     * Synced copy of the heading, read by getHeading from f_19804_, while the private heading
     * field is what m_8119_ uses for motion.
     */
    private static final EntityDataAccessor<Float> DATA_HEADING =
            SynchedEntityData.m_135353_(SkyWormEntity.class, EntityDataSerializers.f_135029_);

    private static final int LIFETIME = 9000;
    private static final double DRIFT = 0.03;
    private static final double BOB = 0.010;
    private static final double DAMAGE_RADIUS = 2.0;
    private static final float AURA_DAMAGE = 1.0f;
    /**
     * Wait between aura sweeps after at least one player was hit; a sweep that hits nobody waits 5
     * instead.
     */
    private static final int AURA_INTERVAL = 20;

    private float heading = 0f;
    private int age = 0;
    private int damageCooldown = 0;

    public SkyWormEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.m_21557_(true);
        this.m_21530_();
        this.f_19811_ = true;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22277_, 0.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_HEADING, 0f);
    }

    public void setHeading(float radians) {
        this.heading = radians;
        this.f_19804_.m_135381_(DATA_HEADING, radians);
        // The stored value is in radians, but the yaw fields take degrees, so a heading of pi/2
        // becomes 90, which goes to m_146922_, f_20883_ and f_20884_.
        float yaw = (float) Math.toDegrees(radians);
        this.m_146922_(yaw);
        this.f_20883_ = yaw;
        this.f_20884_ = yaw;
    }

    public float getHeading() {
        return this.f_19804_.m_135370_(DATA_HEADING);
    }

    @Override
    public void m_7023_(Vec3 travelVector) {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        age++;

        // Horizontal step is 0.03 along the heading: heading 0 gives vx 0.03 and vz 0, and pi/2
        // gives vx about 0 and vz 0.03. The bob is sin(age * 0.025) scaled to at most 0.010, so
        // one full cycle takes about 251 calls (2 pi / 0.025).
        double vx = Math.cos(heading) * DRIFT;
        double vz = Math.sin(heading) * DRIFT;
        double vy = Math.sin(age * 0.025) * BOB;
        // Velocity is set to Vec3.f_82478_ before the direct position set, so any velocity left
        // after super.m_8119_ does not add to the drift.
        this.m_20256_(Vec3.f_82478_);
        this.m_6034_(this.m_20185_() + vx, this.m_20186_() + vy, this.m_20189_() + vz);

        if (damageCooldown > 0) {
            damageCooldown--;
        } else {
            boolean hitAny = false;
            for (Player p : this.m_9236_().m_45976_(
                    Player.class, this.m_20191_().m_82400_(DAMAGE_RADIUS))) {
                // Players for whom m_5833_ or m_7500_ is true are skipped and do not count toward
                // hitAny.
                if (p.m_5833_() || p.m_7500_()) continue;
                p.m_6469_(this.m_269291_().m_269333_(this), AURA_DAMAGE);
                hitAny = true;
            }
            // After a hit the cooldown is 20, so the next sweep comes 21 calls later; with no hit
            // it is 5, so a player stepping into range is checked again within 6 calls.
            damageCooldown = hitAny ? AURA_INTERVAL : 5;
        }

        // Removal happens when no player is within 220 or age passes 9000; at 0.03 per call the
        // worm covers about 270 blocks horizontally over its full lifetime.
        Player nearby = this.m_9236_().m_45930_(this, 220.0);
        if (nearby == null || age > LIFETIME) {
            this.m_146870_();
        }
    }

    @Override
    public boolean m_6469_(DamageSource src, float amount) {
        // Any source outside DamageTypeTags.f_268738_ returns false without reaching
        // super.m_6469_, so only damage in that tag can affect the worm.
        if (!src.m_269533_(DamageTypeTags.f_268738_)) return false;
        return super.m_6469_(src, amount);
    }

    @Override public boolean m_6094_() { return false; }
    @Override protected void m_6138_() {}

    @Override
    public boolean m_6785_(double distanceSqr) { return false; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Heading", heading);
        tag.m_128405_("Age", age);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Both the field and DATA_HEADING are restored from "Heading"; the yaw fields that
        // setHeading also sets are not touched here.
        this.heading = tag.m_128457_("Heading");
        this.age = tag.m_128451_("Age");
        this.f_19804_.m_135381_(DATA_HEADING, heading);
    }
}
