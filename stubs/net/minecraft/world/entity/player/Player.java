// Stand-in for Minecraft 1.20.1 (with Forge's hooks): a player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;

public abstract class Player extends LivingEntity {
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile profile;
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    private int sleepCounter;

    public Player(Level level, BlockPos pos, float yaw, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        m_20084_(profile.getId());
        f_36095_ = new InventoryMenu(inventory);
        f_36096_ = f_36095_;
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yaw, 0);
    }

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_, 0.1)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_, 1.0);
    }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public GameProfile m_36316_() { return profile; }
    @Override public Component m_7755_() { return Component.m_237113_(profile.getName()); }
    public boolean m_7500_() { return abilities.f_35937_; }
    @Override public boolean m_5833_() { return false; }
    public abstract void m_5661_(Component message, boolean actionBar);
    public void m_213846_(Component message) { m_5661_(message, false); }

    @Override public ItemStack m_21205_() { return inventory.m_36056_(); }
    @Override public ItemStack m_21206_() { return inventory.f_35976_.get(0); }
    @Override protected void setMainHand(ItemStack s) { inventory.f_35974_.set(inventory.f_35977_, s); }
    @Override protected void setOffHand(ItemStack s) { inventory.f_35976_.set(0, s); }

    /** drop: Forge's ItemTossEvent may take it back. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeName) {
        if (stack.m_41619_() || m_9236_().f_46443_) return null;
        ItemEntity e = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        e.m_32010_(40);
        // Thrown straight along the look vector; the game adds a small upward push and a random
        // spread.
        e.m_20256_(m_20154_().m_82490_(0.3));
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(e, this))) return null;
        m_9236_().m_7967_(e);
        return e;
    }

    // ── sleeping ──
    public int m_36318_() { return sleepCounter; }

    public Either<BedSleepingProblem, Unit> m_7720_(BlockPos bed) {
        PlayerSleepInBedEvent ev = new PlayerSleepInBedEvent(this, bed);
        MinecraftForge.EVENT_BUS.post(ev);
        if (ev.getResultStatus() != null) return Either.left(ev.getResultStatus());
        long t = m_9236_().m_46468_() % 24000;
        // Only the time is checked, so distance, obstruction, nearby monsters and thunderstorms,
        // which the game weighs, change nothing here.
        if (t < 12542 || t > 23459) return Either.left(BedSleepingProblem.NOT_POSSIBLE_NOW);
        m_5802_(bed);
        sleepCounter = 0;
        return Either.right(Unit.INSTANCE);
    }

    /** stopSleepInBed */
    public void m_6145_(boolean wakeImmediately, boolean updateLevel) {
        MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
        m_5796_();
        sleepCounter = wakeImmediately ? 0 : 100;
    }

    public void m_6915_() { f_36096_ = f_36095_; }

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        if (m_5803_()) {
            if (sleepCounter < 100) sleepCounter++;
            // Only a missing bed wakes the player here; the game also wakes them when day comes.
            if (!m_9236_().f_46443_ && !(m_9236_().m_8055_(m_21257_().get()).m_60734_() instanceof net.minecraft.world.level.block.BedBlock)) m_6145_(true, true);
        } else if (sleepCounter > 0 && ++sleepCounter >= 110) sleepCounter = 0;
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /**
     * All damage is blocked for invulnerable players; the game still lets damage that bypasses
     * invulnerability through, such as the void.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return !abilities.f_35934_ && super.m_6469_(source, amount); }
    @Override public void m_7023_(net.minecraft.world.phys.Vec3 input) { if (!m_5803_()) super.m_7023_(input); }

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
    }
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
    }

    public enum BedSleepingProblem {
        NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW(Component.m_237115_("block.minecraft.bed.no_sleep")), TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE;

        private final Component message;

        BedSleepingProblem() { this(null); }
        BedSleepingProblem(Component message) { this.message = message; }

        public Component message() { return message; }
    }
}
