/*
 * Server logic for a mob that never moves and that removes itself in several ways. Each update
 * first finds a player within 128 blocks, then runs only one of three modes, checked in this
 * order: the emergence effect (DATA_EMERGE_TICKS at 0 or more), the back ambush (DATA_AMBUSH set),
 * or the normal mode. In normal mode it damages the player on contact, sprays particles whose
 * number grows as the player comes closer, and tracks looks through isLookedAtBy. The three
 * counters are synced entity data, so their values can be read on both sides; notLookedTicks and
 * damageCooldown are plain fields that are not saved.
 */
package com.example.shopmod.entity;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Stationary red tree that hurts the nearest player on contact and despawns
 * when ignored for too long or, by chance, when first looked at. It also has
 * a back-ambush mode (sinks away once looked at) and an emergence effect.
 */
public class RedTreeEntity extends PathfinderMob {
    private static final EntityDataAccessor<Boolean> DATA_AMBUSH = SynchedEntityData.m_135353_(RedTreeEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Stays 0 while waiting; after the first look it counts up from 1 to SINK_DURATION, one step
     * per update.
     */
    private static final EntityDataAccessor<Integer> DATA_SINK_TICKS = SynchedEntityData.m_135353_(RedTreeEntity.class, EntityDataSerializers.f_135028_);
    /**
     * -1 means the emergence effect is off; 0 or more is the number of steps since
     * beginGifEmergence.
     */
    private static final EntityDataAccessor<Integer> DATA_EMERGE_TICKS = SynchedEntityData.m_135353_(RedTreeEntity.class, EntityDataSerializers.f_135028_);
    private static final int SINK_DURATION = 34;
    /**
     * Unlooked updates allowed in normal mode; back-ambush mode allows 300 * 4 / 5 = 240.
     */
    private static final int NOT_LOOKED_TIMEOUT = 300;
    /**
     * The cosine threshold between the player's view and the direction to the tree; 0.55 is a
     * half-angle of about 56.6 degrees.
     */
    private static final double LOOK_DOT = 0.55D;

    /**
     * Compared with squared horizontal distance, so contact means within 2 blocks horizontally.
     */
    private static final double CONTACT_DIST_SQ = 4.0D;
    private static final float CONTACT_DAMAGE = 1.0F;
    private static final int CONTACT_INTERVAL = 20;
    /**
     * Checked once, on the first look in normal mode: a random float under 0.30 removes the tree.
     */
    private static final float VANISH_ON_LOOK_CHANCE = 0.30F;

    private int notLookedTicks = 0;
    /**
     * Counts down only while the player stays in contact; it is reset to 0 as soon as contact
     * ends.
     */
    private int damageCooldown = 0;
    /** Whether the one-time vanish roll on first being looked at has happened. */
    private boolean lookRolled = false;

    public RedTreeEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21530_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_AMBUSH, false);
        this.f_19804_.m_135372_(DATA_SINK_TICKS, 0);
        this.f_19804_.m_135372_(DATA_EMERGE_TICKS, -1);
    }

    /** Marks this tree to sink away once the target looks at it. */
    public void beginBackAmbush() {
        this.f_19804_.m_135381_(DATA_AMBUSH, true);
        this.f_19804_.m_135381_(DATA_SINK_TICKS, 0);
    }

    public boolean isBackAmbush() {
        return this.f_19804_.m_135370_(DATA_AMBUSH);
    }

    public int getSinkTicks() {
        return this.f_19804_.m_135370_(DATA_SINK_TICKS);
    }

    public int getEmergeTicks() {
        return this.f_19804_.m_135370_(DATA_EMERGE_TICKS);
    }

    /** Starts the emergence effect; the tree despawns once it finishes. */
    public void beginGifEmergence() {
        // Starting at 0 also makes emergence take priority over ambush and normal mode on the next
        // update.
        this.f_19804_.m_135381_(DATA_EMERGE_TICKS, 0);
        this.m_20331_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 80.0D)
                // It never walks.
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22277_, 192.0D);
    }

    @Override
    protected void m_8099_() {
        // No goals — it does not walk or navigate at all.
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // When f_46443_ is set, only super's work runs; targeting, damage and removal happen on
        // the server only.
        if (this.m_9236_().f_46443_) return;

        Player target = this.m_9236_().m_45930_(this, 128.0D);
        // With no player in range, or one that is m_5833_ or not m_6084_, the tree removes itself
        // whatever mode it is in.
        if (target == null || target.m_5833_() || !target.m_6084_()) {
            this.m_146870_();
            return;
        }
        // Runs on every update, so any path set from outside is dropped at once.
        this.m_21573_().m_26573_();  // it never walks

        // Emergence effect: red dust for a while, then despawn.
        if (this.getEmergeTicks() >= 0) {
            // Counts from 1. Particles appear when the count is a multiple of 3, and removal
            // happens at 111, so the effect lasts 111 updates.
            int emerge = this.getEmergeTicks() + 1;
            this.f_19804_.m_135381_(DATA_EMERGE_TICKS, emerge);
            if (this.m_9236_() instanceof ServerLevel sl && emerge % 3 == 0) {
                var red = new DustParticleOptions(new Vector3f(0.85f, 0.01f, 0.015f), 1.45f);
                sl.m_8767_(red, this.m_20185_(), this.m_20186_() + 0.1D, this.m_20189_(), 18, 0.85D, 0.12D, 0.85D, 0.02D);
            }
            if (emerge > 110) this.m_146870_();
            // The return skips contact damage and look tracking for as long as emergence runs.
            return;
        }

        // Back ambush: wait until the target looks, then sink away with a
        // sound and red particles.
        if (this.isBackAmbush()) {
            int sink = this.getSinkTicks();
            // Only a look that happens while sink is still 0 starts the sink, and the sound plays
            // once, on that step.
            if (sink == 0 && this.isLookedAtBy(target)) {
                sink = 1;
                this.f_19804_.m_135381_(DATA_SINK_TICKS, sink);
                this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_215750_, SoundSource.HOSTILE, 1.15f, 0.55f);
            } else if (sink > 0) {
                // Once started, the sink goes on whether or not the player keeps looking; after 33
                // more updates it reaches 34 and the tree is removed.
                sink++;
                this.f_19804_.m_135381_(DATA_SINK_TICKS, sink);
                // Dust and a second particle type are sent on even steps only, so 17 of the sink
                // updates produce particles.
                if (this.m_9236_() instanceof ServerLevel sl && sink % 2 == 0) {
                    var red = new DustParticleOptions(new Vector3f(0.9f, 0.0f, 0.02f), 1.55f);
                    sl.m_8767_(red, this.m_20185_(), this.m_20186_() + 0.15D, this.m_20189_(), 24, 0.80D, 0.14D, 0.80D, 0.035D);
                    sl.m_8767_(ParticleTypes.f_123784_, this.m_20185_(), this.m_20186_() + 0.08D, this.m_20189_(), 12, 0.9D, 0.10D, 0.9D, 0.02D);
                }
                if (sink >= SINK_DURATION) {
                    this.m_146870_();
                }
            } else if (++notLookedTicks > NOT_LOOKED_TIMEOUT * 4 / 5) {
                // The unlooked counter is never reset in this mode, so the 241st unlooked update
                // removes the tree even if it was looked at earlier.
                this.m_146870_();
            }
            return;
        }

        double ddx = target.m_20185_() - this.m_20185_();
        double ddz = target.m_20189_() - this.m_20189_();
        double ddy = target.m_20186_() - this.m_20186_();
        // The vertical test makes the two heights overlap: the player's feet must be below the
        // tree's top and above the tree's base minus the player's height.
        if (ddx * ddx + ddz * ddz < CONTACT_DIST_SQ && ddy > -target.m_20206_() && ddy < this.m_20206_()) {
            // The first contact hits at once. The cooldown then counts down from 20, so a player
            // who stays in contact takes 1.0 damage every 21 updates.
            if (damageCooldown <= 0) {
                target.m_6469_(this.m_269291_().m_269333_(this), CONTACT_DAMAGE);
                damageCooldown = CONTACT_INTERVAL;
            } else damageCooldown--;
        } else {
            // Resetting here means a player who steps out and back in is hit again at once.
            damageCooldown = 0;
        }

        // Blood particles around the tree, denser the closer the target is.
        if (this.m_9236_() instanceof ServerLevel sl && this.f_19797_ % 5 == 0) {
            // Runs only when f_19797_ is a multiple of 5, and only when the player is less than 16
            // blocks away.
            double dist = this.m_20270_(target);
            double maxR = 16.0D;
            if (dist < maxR) {
                float closeness = (float) (1.0D - dist / maxR);
                // Example: at distance 4, closeness = 1 - 4/16 = 0.75, giving 1 + round(9) = 10
                // particle bursts within a radius of 1.5 + 0.75 * 2.5 = 3.375. At distance 0 there
                // are 13 bursts.
                int count = 1 + Math.round(closeness * 12.0F);
                var blood = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50330_.m_49966_());
                for (int i = 0; i < count; i++) {
                    double ang = sl.f_46441_.m_188500_() * Math.PI * 2.0D;
                    // Multiplying the random value by the radius puts points uniformly along the
                    // radius, not uniformly over the area.
                    double r = sl.f_46441_.m_188500_() * (1.5D + closeness * 2.5D);
                    double px = this.m_20185_() + Math.cos(ang) * r;
                    double pz = this.m_20189_() + Math.sin(ang) * r;
                    sl.m_8767_(blood, px, this.m_20186_() + 0.05D, pz, 2, 0.05D, 0.25D, 0.05D, 0.06D);
                }
            }
        }

        // The first time it is looked at, roll once for vanishing; otherwise
        // despawn after being ignored for too long.
        if (this.isLookedAtBy(target)) {
            if (!lookRolled) {
                // The flag is set before the roll, so the tree rolls only once even if it
                // survives; the saved LookRolled flag stops another roll after loading.
                lookRolled = true;
                if (this.m_9236_().f_46441_.m_188501_() < VANISH_ON_LOOK_CHANCE) {
                    this.m_146870_();
                    return;
                }
            }
            // Any look resets the counter, so only 301 unlooked updates in a row remove the tree.
            notLookedTicks = 0;
        } else if (++notLookedTicks > NOT_LOOKED_TIMEOUT) {
            this.m_146870_();
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // notLookedTicks and damageCooldown are not written, so both restart from 0 after loading.
        tag.m_128379_("LookRolled", lookRolled);
        tag.m_128379_("BackAmbush", this.isBackAmbush());
        tag.m_128405_("SinkTicks", this.getSinkTicks());
        tag.m_128405_("EmergeTicks", this.getEmergeTicks());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        lookRolled = tag.m_128471_("LookRolled");
        this.f_19804_.m_135381_(DATA_AMBUSH, tag.m_128471_("BackAmbush"));
        this.f_19804_.m_135381_(DATA_SINK_TICKS, tag.m_128451_("SinkTicks"));
        // A missing EmergeTicks key means the effect is off (-1); a saved 0 would restart the
        // effect.
        this.f_19804_.m_135381_(DATA_EMERGE_TICKS, tag.m_128441_("EmergeTicks") ? tag.m_128451_("EmergeTicks") : -1);
    }

    /**
     * True when the player is very close, or faces it within the look cone
     * and has line of sight to it.
     */
    private boolean isLookedAtBy(Player p) {
        Vec3 toMe = this.m_146892_().m_82546_(p.m_146892_());
        double dist = toMe.m_82553_();
        // Under 2 blocks apart counts as being looked at, with no cone or sight test, and this
        // also avoids dividing by a near-zero distance below.
        if (dist < 2.0D) return true;
        Vec3 view = p.m_20252_(1.0F).m_82541_();
        // Dividing toMe by dist makes it a unit vector, so the dot product is the cosine of the
        // angle between the view and the tree.
        if (view.m_82526_(toMe.m_82490_(1.0D / dist)) < LOOK_DOT) return false;
        return p.m_142582_(this);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only sources tagged f_268738_ reach the normal damage handling; all others return false
        // and leave the tree unhurt.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return super.m_6469_(source, amount);
        }
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }
}
