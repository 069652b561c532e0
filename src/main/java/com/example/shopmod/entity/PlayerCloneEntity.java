/*
 * Server-side logic for a mob that walks to the player whose UUID is stored in DATA_OWNER, empties
 * one random inventory slot when within 2.2 blocks, then runs off and removes itself. The update
 * method moves a two-value phase from APPROACH to FLEE, and the fields age, repathCd, stole and
 * fleeTarget carry state from one call to the next. setOwner must run before the mob can act: with
 * no owner found, the first update removes it. Only the owner UUID, the stole flag and age are
 * saved, so a reloaded mob always starts again in APPROACH.
 */
package com.example.shopmod.entity;

import com.example.shopmod.init.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Silent item thief bound to its owner.
 * APPROACHes the owner, and the instant it gets close, steals a random item
 * and FLEEs, despawning once hidden, far away or after a while.
 * Only damage that bypasses invulnerability can hurt it.
 */
public class PlayerCloneEntity extends PathfinderMob {
    /**
     * Starts as Optional.empty() and is filled by setOwner or by loading an "Owner" tag.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER =
            SynchedEntityData.m_135353_(PlayerCloneEntity.class, EntityDataSerializers.f_135041_);

    private enum Phase { APPROACH, FLEE }

    /**
     * The arrow-style switch cases never fall through, so at most one phase runs per update; a
     * switch into FLEE acts from the next update.
     */
    private Phase phase = Phase.APPROACH;
    /**
     * Counts updates run on the server; once it passes 20 * 60 = 1200, the mob removes itself in
     * either phase.
     */
    private int age = 0;
    /**
     * Rate-limits path requests: 10 updates between them in APPROACH and 8 in FLEE, unless the
     * navigator's m_26571_ reports true first.
     */
    private int repathCd = 0;
    /**
     * Saved and loaded, so a reloaded mob that reaches its owner again flees without taking a
     * second item.
     */
    private boolean stole = false;
    /**
     * Null until the first switch into FLEE; it is not saved, and the FLEE branch rebuilds it
     * whenever it is null.
     */
    @Nullable private Vec3 fleeTarget;

    public PlayerCloneEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21530_();
        this.m_20225_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.32D)
                .m_22268_(Attributes.f_22277_, 96.0D);
    }

    @Override
    protected void m_8099_() {
        // FloatGoal is the only goal, so all walking comes from the explicit path requests in
        // m_8119_.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_OWNER, Optional.empty());
    }

    public void setOwner(ServerPlayer player) {
        // Shows the owner's profile name on the mob.
        this.f_19804_.m_135381_(DATA_OWNER, Optional.of(player.m_20148_()));
        this.m_6593_(Component.m_237113_(player.m_36316_().getName()));
        this.m_20340_(true);
    }

    public Optional<UUID> getOwnerUUID() {
        return this.f_19804_.m_135370_(DATA_OWNER);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;
        age++;
        if (repathCd > 0) repathCd--;

        // The owner must be loaded in this same level: an unknown UUID and an empty Optional both
        // give null.
        Player owner = getOwnerUUID()
                .map(id -> this.m_9236_().m_46003_(id)).orElse(null);
        if (owner == null || !owner.m_6084_() || age > 20 * 60) {
            this.m_146870_();
            return;
        }

        double dist = this.m_20270_(owner);
        switch (phase) {
            case APPROACH -> {
                // When the cooldown is at 0, the path is refreshed to the owner's current
                // position, so the mob follows a moving player.
                if (repathCd <= 0 || this.m_21573_().m_26571_()) {
                    this.m_21573_().m_5624_(owner, 1.0D);
                    repathCd = 10;
                }
                // Strike the moment he's within arm's length.
                if (dist < 2.2D) {
                    if (!stole) {
                        stole = true;
                        stealFrom(owner);
                    }
                    // Pick an escape heading and hard-commit to it.
                    Vec3 away = this.m_20182_().m_82546_(owner.m_20182_());
                    away = new Vec3(away.f_82479_, 0.0D, away.f_82481_);
                    // A squared length under 0.01 means less than 0.1 blocks apart horizontally.
                    // Normalising such a short vector gives an unstable direction, so the m_20154_
                    // vector is used instead.
                    if (away.m_82556_() < 0.01D) away = this.m_20154_();
                    // The target is 16 blocks out on the flat away vector. For example, with the
                    // owner at (0, 64, 0) and the mob at (3, 64, 4), the unit vector is (0.6, 0,
                    // 0.8) and the target is (12.6, 64, 16.8).
                    fleeTarget = this.m_20182_().m_82549_(away.m_82541_().m_82490_(16.0D));
                    phase = Phase.FLEE;
                    // Zeroing the cooldown makes the first FLEE update send a path request at once
                    // instead of waiting.
                    repathCd = 0;
                }
            }
            case FLEE -> {
                // A squared distance under 9 means the mob is within 3 blocks of the target.
                if (fleeTarget == null || this.m_20275_(fleeTarget.f_82479_, fleeTarget.f_82480_, fleeTarget.f_82481_) < 9.0D) {
                    // Arrived / never set — re-aim further out so it never stops dead near him.
                    Vec3 away = this.m_20182_().m_82546_(owner.m_20182_());
                    away = new Vec3(away.f_82479_, 0.0D, away.f_82481_);
                    if (away.m_82556_() < 0.01D) away = this.m_20154_();
                    // The new target is measured from where the mob stands now, 14 blocks further
                    // away, so the target keeps moving off ahead of it.
                    fleeTarget = this.m_20182_().m_82549_(away.m_82541_().m_82490_(14.0D));
                }
                if (repathCd <= 0 || this.m_21573_().m_26571_()) {
                    // The target's Y is the mob's height at the time it was chosen; the speed
                    // factor is 1.7, against 1.0 in APPROACH.
                    this.m_21573_().m_26519_(fleeTarget.f_82479_, fleeTarget.f_82480_, fleeTarget.f_82481_, 1.7D);
                    repathCd = 8;
                }
                // Vanish once it's out of sight (and not right next to him) or far enough away.
                if ((!owner.m_142582_(this) && dist > 4.0D) || dist > 40.0D || age > 20 * 60) {
                    this.m_146870_();
                    return;
                }
            }
        }
    }

    /**
     * Builds a list of occupied slots in f_35974_, skipping the broom, and picks one uniformly.
     * For example, with items in slots 0, 4 and 9, a roll of 1 clears slot 4. If no slot
     * qualifies, nothing changes and no sound plays.
     */
    private void stealFrom(Player player) {
        Inventory inv = player.m_150109_();
        List<Integer> candidates = new ArrayList<>();
        for (int i = 0; i < inv.f_35974_.size(); i++) {
            ItemStack s = inv.f_35974_.get(i);
            if (s.m_41619_()) continue;
            if (s.m_41720_() == ModItems.BROOM.get()) continue; // don't steal the broom
            candidates.add(i);
        }
        if (candidates.isEmpty()) return;
        int slot = candidates.get(this.m_9236_().f_46441_.m_188503_(candidates.size()));
        // The chosen slot is overwritten with ItemStack.f_41583_; the mob itself keeps no copy of
        // the stack.
        inv.f_35974_.set(slot, ItemStack.f_41583_);
        inv.m_6596_();
        this.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12019_,
                SoundSource.PLAYERS, 1.0f, 0.55f);
    }

    /** Only damage that bypasses invulnerability can hurt it. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Sources carrying the f_268738_ damage-type tag go to the normal handling; every other
        // source is refused with false.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return super.m_6469_(source, amount);
        }
        return false;
    }

    @Override public boolean m_6094_() { return false; }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) { return false; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The Owner key is written only when an owner is set. phase, repathCd and fleeTarget are
        // never written.
        getOwnerUUID().ifPresent(u -> tag.m_128362_("Owner", u));
        tag.m_128379_("Stole", stole);
        tag.m_128405_("Age", age);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Without an Owner key the data keeps its empty default, so the next server update removes
        // the mob.
        if (tag.m_128403_("Owner")) this.f_19804_.m_135381_(DATA_OWNER, Optional.of(tag.m_128342_("Owner")));
        stole = tag.m_128471_("Stole");
        age = tag.m_128451_("Age");
    }
}
