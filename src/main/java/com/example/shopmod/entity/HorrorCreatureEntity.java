package com.example.shopmod.entity;

import com.example.shopmod.init.ModSounds;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A creature that stands still, stares at the nearest player and knocks on the
 * glass at irregular intervals. It vanishes when the player comes within 12
 * blocks. In behind-player mode it vanishes as soon as the player looks at it.
 */
public class HorrorCreatureEntity extends PathfinderMob {
    private static final double VANISH_DIST_SQ = 12.0 * 12.0; // 12 blocks, squared
    private static final int WATCH_TIMEOUT = 2400;  // 2 min
    private static final int KNOCK_BASE    = 160;   // 8 s
    private static final int KNOCK_RANDOM  = 120;   // + up to 6 s
    private static final int VANISH_DURATION = 12;  // 0.6 s
    /** Length of the knock animation in ticks. */
    public static final int KNOCK_ANIM_TICKS = 15;
    private static final EntityDataAccessor<Integer> DATA_VANISH =
            SynchedEntityData.m_135353_(HorrorCreatureEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_KNOCK =
            SynchedEntityData.m_135353_(HorrorCreatureEntity.class, EntityDataSerializers.f_135028_);

    private int watchTicks = 0;
    /**
     * Starts short so the first knock comes 8 updates after spawn.
     */
    private int knockCooldown = 8;
    private int vanishTicks = 0;
    /** Whether the creature uses the behind-player behaviour. */
    private boolean behindPlayerMode = false;

    public HorrorCreatureEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_VANISH, 0);
        f_19804_.m_135372_(DATA_KNOCK, 0);
    }
    /** Vanish progress from 0 to 1, synced from the server. */
    public float getVanishProgress() { return f_19804_.m_135370_(DATA_VANISH) / 100.0F; }

    /** Seconds since the current knock started, or -1 when no knock is playing. */
    public float getKnockTime() {
        // DATA_KNOCK holds the ticks left, counted down from KNOCK_ANIM_TICKS. With 15 just set
        // the result is 0 s; with 5 left it is 0.5 s.
        int ticksLeft = f_19804_.m_135370_(DATA_KNOCK);
        if (ticksLeft <= 0) return -1.0F;
        return (KNOCK_ANIM_TICKS - ticksLeft) / 20.0F;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 60.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22277_, 192.0);
    }

    @Override protected void m_8099_() {
        // No goals: the tick method drives all behaviour.
    }

    public void setBehindPlayerMode(boolean behindPlayer) { this.behindPlayerMode = behindPlayer; }

    @Override public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;

        // Behind-player mode has its own update and never knocks or fades.
        if (behindPlayerMode) { tickBehindPlayer(); return; }

        // Fading out: count down, sync the progress, then remove.
        if (vanishTicks > 0) {
            m_21573_().m_26573_();
            vanishTicks--;
            // With VANISH_DURATION 12, the first step leaves 11 and gives 8. The last step leaves
            // 0 and gives 100, and then the entity is removed.
            int progress = (int) ((1.0F - vanishTicks / (float) VANISH_DURATION) * 100.0F);
            f_19804_.m_135381_(DATA_VANISH, Math.min(100, progress));
            if (vanishTicks <= 0) m_146870_();
            return;
        }

        Player target = m_9236_().m_45930_(this, 128);
        if (target == null || target.m_5833_() || !target.m_6084_()) { m_146870_(); return; }

        // Stand still and face the target.
        m_21573_().m_26573_();
        Vec3 d = target.m_20182_().m_82546_(m_20182_());
        // This is atan2(-dx, dz) in degrees. A target straight along +z gives 0° and one along +x
        // gives -90°.
        float face = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
        // The same angle is written everywhere here so no field is left at an older angle.
        m_146922_(face); f_19859_ = face; f_20883_ = face; f_20884_ = face; m_5616_(face); f_20886_ = face;
        int knockLeft = f_19804_.m_135370_(DATA_KNOCK);
        // This runs before a new knock can set 15, so a fresh knock keeps its full count for one
        // update.
        if (knockLeft > 0) f_19804_.m_135381_(DATA_KNOCK, knockLeft - 1);

        // Knock on the glass at irregular intervals.
        if (--knockCooldown <= 0) {
            // nextInt(120) gives 0 to 119, so gaps between knocks are 160 to 279 updates.
            knockCooldown = KNOCK_BASE + f_19796_.m_188503_(KNOCK_RANDOM);
            m_9236_().m_5594_(null, m_20183_(), ModSounds.GLASS_KNOCK.get(),
                    SoundSource.HOSTILE, 2.0F, 0.92F + f_19796_.m_188501_() * 0.16F);
            f_19804_.m_135381_(DATA_KNOCK, KNOCK_ANIM_TICKS);
        }

        // Too close: start vanishing.
        if (target.m_20280_(this) < VANISH_DIST_SQ) {
            // The knock above can still fire in the same update that starts the fade. watchTicks
            // grows only while the target stays outside 12 blocks.
            vanishTicks = VANISH_DURATION;
            // This is set to 1 rather than 0 so the synced progress is nonzero from the first
            // update of the fade.
            f_19804_.m_135381_(DATA_VANISH, 1);
            m_9236_().m_5594_(null, m_20183_(), ModSounds.HORROR_VANISH.get(), SoundSource.HOSTILE, 1.2F, 1.0F);
            return;
        } else if (++watchTicks > WATCH_TIMEOUT) { m_146870_(); return; }
    }

    // ---- behind-player mode ---------------------------------------------

    /** Stands still facing the player and vanishes as soon as it is seen,
     * or after the watch timeout. */
    private void tickBehindPlayer() {
        Player target = m_9236_().m_45930_(this, 128);
        if (target == null || target.m_5833_() || !target.m_6084_()) { m_146870_(); return; }
        m_21573_().m_26573_();
        Vec3 d = target.m_20182_().m_82546_(m_20182_());
        float face = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
        m_146922_(face); f_19859_ = face; f_20883_ = face; f_20884_ = face; m_5616_(face); f_20886_ = face;
        // Removal here is immediate. This mode never sets vanishTicks or plays the vanish sound.
        if (this.isSeenBy(target)) { m_146870_(); return; }
        if (++watchTicks > WATCH_TIMEOUT) { m_146870_(); }
    }

    /** Whether the player is looking toward this creature and has line of sight to it. */
    private boolean isSeenBy(Player p) {
        Vec3 toMe = this.m_146892_().m_82546_(p.m_146892_());
        double dist = toMe.m_82553_();
        // Eyes this close count as seen. This also keeps the division by dist below away from
        // zero.
        if (dist < 0.01) return true;
        // The dot product of two unit vectors. A threshold of 0.5 means 60° either side of the
        // view.
        Vec3 view = p.m_20252_(1.0F).m_82541_();
        // Outside the ~120° forward cone: the player cannot be "seeing" it.
        if (view.m_82526_(toMe.m_82490_(1.0 / dist)) < 0.5) return false;
        // Within the cone, ask the engine for line of sight.
        return p.m_142582_(this);
    }

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the mode is stored. watchTicks, knockCooldown and vanishTicks restart from their
        // initial values after a load.
        tag.m_128379_("BehindPlayer", behindPlayerMode);
    }
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        behindPlayerMode = tag.m_128471_("BehindPlayer");
    }

    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_269533_(DamageTypeTags.f_268738_)) return super.m_6469_(source, amount);
        return false;
    }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_6785_(double distance) { return false; }
}
