/*
 * Lifts a tree entity upward on each server tick by setting its position directly, rising faster
 * as it ages. It removes itself once no player is within 220 blocks, it has risen 78 blocks past
 * the height given to setGround, or 1500 ticks have passed. A synced boolean switches it into a
 * display mode that holds still instead. Age, ground height and the display flag are saved and
 * loaded, so the climb and the timeout resume after a reload.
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

/** A tree that slowly floats upward, or hangs still when used as a floating display. */
public class FlyingTreeEntity extends Mob {
    /**
     * Synced so the client sees the display flag; it is registered as false in the data-definition
     * override below.
     */
    private static final EntityDataAccessor<Boolean> DATA_FLOATING =
            SynchedEntityData.m_135353_(FlyingTreeEntity.class, EntityDataSerializers.f_135035_);
    public static final double MODEL_HEIGHT = 6.0;

    private int age = 0;
    /**
     * Defaults to 0, so without a setGround call the 78-block limit is measured from y = 0.
     */
    private double groundY = 0;

    public FlyingTreeEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        m_20242_(true);
        m_21557_(true);
        m_21530_();
        f_19811_ = true;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 10.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22277_, 0.0);
    }

    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(DATA_FLOATING, false); }
    public void setFloatingDisplay() { f_19804_.m_135381_(DATA_FLOATING, true); }
    public boolean isFloatingDisplay() { return f_19804_.m_135370_(DATA_FLOATING); }


    public void setGround(double y) { this.groundY = y; }

    /**
     * The travel override is empty, so movement input is ignored and only the position set in the
     * tick moves the tree.
     */
    @Override public void m_7023_(Vec3 input) {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        age++;
        // Display mode still counts age but returns before the removal checks, so this tick never
        // removes a display tree.
        if (isFloatingDisplay()) { m_20256_(Vec3.f_82478_); return; }
        // Ascent speed grows with age, capped at 0.18 blocks per tick.
        double vy = Math.min(0.18, 0.025 + age * 0.0015);
        // Velocity is cleared and the position is stepped by vy directly. For example, age 10
        // gives 0.025 + 0.015 = 0.04 per tick, and the 0.18 cap applies from age 104 on.
        m_20256_(Vec3.f_82478_);
        m_6034_(m_20185_(), m_20186_() + vy, m_20189_());
        Player p = m_9236_().m_45930_(this, 220);
        // Removed when no player is near, once 78 blocks above the ground, or after 1500 ticks.
        if (p == null || m_20186_() > groundY + 78.0 || age > 1500) m_146870_();
    }

    /**
     * Only damage carrying the checked tag reaches the parent; any other damage is refused and
     * reports false.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_269533_(DamageTypeTags.f_268738_)) return super.m_6469_(source, amount);
        return false;
    }
    @Override public boolean m_6094_() { return false; }
    @Override protected void m_6138_() {}
    @Override public boolean m_6785_(double distance) { return false; }

    /**
     * Keys must match the ones read on load; a missing key reads back as 0 or false.
     */
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128405_("Age", age); tag.m_128347_("GroundY", groundY); tag.m_128379_("FloatingDisplay", isFloatingDisplay()); }
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); age = tag.m_128451_("Age"); groundY = tag.m_128459_("GroundY"); f_19804_.m_135381_(DATA_FLOATING, tag.m_128471_("FloatingDisplay")); }
}
