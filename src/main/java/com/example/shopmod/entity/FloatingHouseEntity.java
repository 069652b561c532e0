/*
 * Represents a stationary sky house as a mob. The constructor sets fixed flags, the attribute
 * builder gives 20 health and zero movement speed, and the tick clears velocity after the parent
 * tick runs. Saving and loading defer to the parent, and the final boolean override returns false.
 */
package com.example.shopmod.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A house floating in the sky. It never moves and has no AI or gravity. */
public final class FloatingHouseEntity extends Mob {

    public FloatingHouseEntity(EntityType<? extends FloatingHouseEntity> type, Level level) {
        super(type, level);
        f_19794_ = true;
        f_19811_ = true;
        m_21557_(true);
        m_20242_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.0);
    }

    @Override
    public void m_7378_(CompoundTag tag) { super.m_7378_(tag); }

    @Override
    public void m_7380_(CompoundTag tag) { super.m_7380_(tag); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Clearing velocity after super runs cancels any motion the parent tick just applied.
        m_20334_(0.0, 0.0, 0.0);
    }

    @Override
    public boolean m_6087_() { return false; }
}
