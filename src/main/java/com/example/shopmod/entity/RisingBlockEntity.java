/*
 * An entity that carries one block state as a synced integer id, climbs a fixed step on each
 * m_8119_ call where its level's f_46443_ is false, and calls m_146870_ after 900 such calls. The
 * id and the age counter are written to and read back from the "State" and "Age" keys, so a
 * reloaded entity keeps its block and resumes its countdown where it stopped.
 */
package com.example.shopmod.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class RisingBlockEntity extends Entity {

    /**
     * The block state is kept as the integer from Block.m_49956_, so setBlockState and
     * getBlockState convert through that id instead of holding the state object.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.m_135353_(RisingBlockEntity.class, EntityDataSerializers.f_135028_);

    private static final int LIFETIME = 900;
    private static final double RISE = 0.05;

    private int age = 0;

    public RisingBlockEntity(EntityType<? extends RisingBlockEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public void setBlockState(BlockState state) {
        this.f_19804_.m_135381_(DATA_STATE, Block.m_49956_(state));
    }

    public BlockState getBlockState() {
        return Block.m_49803_(this.f_19804_.m_135370_(DATA_STATE));
    }

    @Override
    protected void m_8097_() {
        // Until setBlockState is called, the synced id is that of Blocks.f_50069_'s m_49966_
        // state.
        this.f_19804_.m_135372_(DATA_STATE, Block.m_49956_(Blocks.f_50069_.m_49966_()));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Age and position change only where f_46443_ is false; elsewhere the call ends right
        // after super.
        if (this.m_9236_().f_46443_) return;

        age++;
        this.m_6034_(this.m_20185_(), this.m_20186_() + RISE, this.m_20189_());

        // The test is > rather than >=, so removal comes on the 901st counted call, after about
        // 45.05 blocks of climb at 0.05 per call.
        if (age > LIFETIME) {
            this.m_146870_();
        }
    }

    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6094_() { return false; }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(DATA_STATE, tag.m_128451_("State"));
        this.age = tag.m_128451_("Age");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("State", this.f_19804_.m_135370_(DATA_STATE));
        tag.m_128405_("Age", this.age);
    }
}
