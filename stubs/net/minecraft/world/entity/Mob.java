// Stand-in for Minecraft 1.20.1: a living entity with AI.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected PathNavigation f_21344_;
    protected LookControl f_21342_ = new LookControl(this);
    private final Brain<?> brain = new Brain<>();
    private boolean noAi, persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        f_21344_ = m_6037_(level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22266_(Attributes.f_22277_);
    }

    protected void m_8099_() {}
    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); }
    public PathNavigation m_21573_() { return f_21344_; }
    public LookControl m_21563_() { return f_21342_; }
    public Brain<?> m_6274_() { return brain; }
    public float m_21439_(BlockPathTypes type) { return type.m_77124_(); }

    public boolean m_21525_() { return noAi; }
    public void m_21557_(boolean v) { noAi = v; }
    public void m_21530_() { persistenceRequired = true; }
    public boolean m_6785_(double distanceSq) { return true; }

    /**
     * Returns data unchanged; the game also picks handedness at random and adds a random
     * follow-range bonus here.
     */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) {
        return data;
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!m_6084_()) return InteractionResult.PASS;
        return m_6071_(player, hand);
    }
    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    @Override
    public void m_8107_() {
        // There is no move control: navigation moves the mob itself, where the game's navigation
        // only sets the move control's target.
        if (!noAi && !m_9236_().f_46443_) {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
            f_21344_.m_7638_();
            f_21342_.m_8128_();
        }
        super.m_8107_();
    }

    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128379_("NoAI", noAi); tag.m_128379_("PersistenceRequired", persistenceRequired); }
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); noAi = tag.m_128471_("NoAI"); persistenceRequired = tag.m_128471_("PersistenceRequired"); }
}
