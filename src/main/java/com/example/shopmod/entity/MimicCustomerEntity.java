/*
 * Extends the shop customer with two modes held in synced data. In shop mode it acts as a normal
 * customer until it is waiting for payment and a player comes within 5.5 blocks or interacts with
 * it. Then reveal abandons the checkout, faces the nearest player, plays a sound and enlarges the
 * hitbox. In void mode, set through setVoidManifestation, it starts revealed, floats with zeroed
 * motion and skips the customer tick. A revealed mimic counts ticks and removes itself, after 80
 * ticks in shop mode and 70 in void mode. Mode, revealed flag and tick count are saved, and a
 * data-change hook keeps the hitbox size in step on the client.
 */
package com.example.shopmod.entity;

import com.example.shopmod.ProductType;
import com.example.shopmod.blockentity.ShelfBlockEntity;
import com.example.shopmod.init.ModSounds;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A customer that reveals its true shape while waiting to pay, or appears directly as a void manifestation. */
public final class MimicCustomerEntity extends CustomerEntity {
    public static final int MODE_SHOP = 0;
    public static final int MODE_VOID = 1;

    /**
     * Void mode removes itself at REVEALED_LIFETIME - 10, so it lasts 70 ticks against 80 in shop
     * mode.
     */
    private static final int REVEALED_LIFETIME = 80; // ticks the revealed shape stays before removal
    private static final EntityDataAccessor<Integer> DATA_MODE =
        SynchedEntityData.m_135353_(MimicCustomerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_REVEALED =
        SynchedEntityData.m_135353_(MimicCustomerEntity.class, EntityDataSerializers.f_135035_);

    private int revealedTicks;
    /**
     * Local copy read by the dimensions override; each change sets it before the m_6210_ call that
     * follows, so the new hitbox applies.
     */
    private boolean revealedShape;

    public MimicCustomerEntity(EntityType<? extends MimicCustomerEntity> type, Level level) {
        super(type, level);
    }

    @Override protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_MODE, MODE_SHOP);
        f_19804_.m_135372_(DATA_REVEALED, false);
    }

    public void setVoidManifestation() {
        this.revealedShape = true;
        f_19804_.m_135381_(DATA_MODE, MODE_VOID);
        f_19804_.m_135381_(DATA_REVEALED, true);
        this.m_6210_();
        revealedTicks = 0;
        m_21557_(true); m_20242_(true); f_19794_ = true;
    }
    public boolean isVoidManifestation() { return f_19804_.m_135370_(DATA_MODE) == MODE_VOID; }
    public boolean isRevealed() { return f_19804_.m_135370_(DATA_REVEALED); }

    @Override
    public void m_8119_() {
        if (isVoidManifestation()) {
            // Calls the parent's m_6075_ instead of the parent m_8119_, so the customer tick logic
            // is skipped; only the server counts toward removal.
            super.m_6075_();
            m_20334_(0, 0, 0);
            if (!m_9236_().f_46443_ && ++revealedTicks >= REVEALED_LIFETIME - 10) m_146870_();
            return;
        }
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (!isRevealed()) {
            // Before the reveal, only a customer waiting for payment with a player within 5.5
            // blocks triggers it; otherwise the customer tick above runs unchanged.
            if (getRenderState() == State.WAITING_FOR_PAYMENT && m_9236_().m_45930_(this, 5.5) != null) reveal();
            return;
        }
        // Once revealed, it stops navigation and motion every tick and removes itself after 80
        // ticks.
        m_21573_().m_26573_(); m_20334_(0, 0, 0);
        if (++revealedTicks >= REVEALED_LIFETIME) m_146870_();
    }

    private void faceNearestPlayer() {
        Player target = m_9236_().m_45930_(this, 64);
        if (target == null) return;
        facePlayer(target);
    }

    public void facePlayer(Player target) {
        Vec3 delta = target.m_20182_().m_82546_(m_20182_());
        float face = (float) Math.toDegrees(Math.atan2(-delta.f_82479_, delta.f_82481_));
        m_146922_(face); f_19859_ = face; f_20883_ = face; f_20884_ = face; m_5616_(face); f_20886_ = face;
    }

    private void reveal() {
        // Order matters here: the checkout is abandoned before the flags change, and revealedShape
        // is set before the size refresh so the taller 0.8 by 3.55 box is used.
        abandonCheckout();
        faceNearestPlayer();
        revealedShape = true;
        f_19804_.m_135381_(DATA_REVEALED, true);
        this.m_6210_();
        revealedTicks = 0;
        m_21557_(true);
        m_9236_().m_5594_(null, m_20183_(), ModSounds.GIF_SCREAMER.get(), SoundSource.HOSTILE, 4.0F, 0.92F + m_9236_().f_46441_.m_188501_() * 0.1F);
    }

    @Override
    protected ProductType takeProductFromShelf(ShelfBlockEntity shelf) {
        // Takes the last product in the shelf's list, or null when the shelf is empty.
        var products = shelf.getProducts(); return products.isEmpty() ? null : products.get(products.size() - 1);
    }

    @Override public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // A revealed mimic consumes every interaction. A server-side click while it waits for
        // payment reveals it instead of passing to the customer handling.
        if (isRevealed()) return InteractionResult.CONSUME;
        if (!m_9236_().f_46443_ && getRenderState() == State.WAITING_FOR_PAYMENT) { reveal(); return InteractionResult.CONSUME; }
        return super.m_6071_(player, hand);
    }
    @Override public EntityDimensions m_6972_(Pose pose) {
        return revealedShape ? EntityDimensions.m_20395_(0.8F, 3.55F) : super.m_6972_(pose);
    }
    @Override public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Runs when synced data changes, so a client picks up the revealed hitbox from
        // DATA_REVEALED even though it never runs reveal itself.
        if (DATA_REVEALED.equals(key)) { revealedShape = f_19804_.m_135370_(DATA_REVEALED); this.m_6210_(); }
    }
    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("MimicMode", f_19804_.m_135370_(DATA_MODE));
        tag.m_128379_("MimicRevealed", isRevealed());
        tag.m_128405_("MimicTicks", revealedTicks);
    }
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_19804_.m_135381_(DATA_MODE, tag.m_128451_("MimicMode"));
        f_19804_.m_135381_(DATA_REVEALED, tag.m_128471_("MimicRevealed"));
        revealedShape = tag.m_128471_("MimicRevealed"); this.m_6210_();
        revealedTicks = tag.m_128451_("MimicTicks");
        // The flags that setVoidManifestation sets are not stored in the tag, so they are applied
        // again here when the mode loads as void.
        if (isVoidManifestation()) { m_21557_(true); m_20242_(true); f_19794_ = true; }
    }
    /**
     * A revealed mimic returns false whatever the parent answers.
     */
    @Override public boolean m_6094_() { return !isRevealed() && super.m_6094_(); }
}
