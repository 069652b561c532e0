// Stand-in for Minecraft 1.20.1: an entity with health, hands and effects.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    public boolean f_20911_;
    public InteractionHand f_20912_;
    public int f_20913_, f_20916_, f_20919_;
    public float f_20920_, f_20921_;
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private ItemStack mainHand = ItemStack.f_41583_, offHand = ItemStack.f_41583_;
    /**
     * Health is a plain field here; the game keeps it in synched entity data so clients see it.
     */
    private float health;
    protected boolean f_20890_;
    private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = DefaultAttributes.m_22297_(type).instances();
        health = m_21233_();
    }

    @Override protected void m_8097_() {}

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder m_21183_() {
        return net.minecraft.world.entity.ai.attributes.AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22279_);
    }

    // ── attributes and health ──
    public AttributeInstance m_21051_(Attribute a) { return attributes.get(a); }
    public double m_21133_(Attribute a) { AttributeInstance i = attributes.get(a); return i == null ? a.m_22082_() : i.m_22135_(); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public float m_21223_() { return health; }
    public void m_21153_(float h) { health = Math.max(0, Math.min(h, m_21233_())); }
    public boolean m_21224_() { return health <= 0; }
    @Override public boolean m_6084_() { return super.m_6084_() && !m_21224_(); }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage goes straight to health here: no armour, invulnerability ticks or Forge attack
        // and hurt events, which the game applies first.
        if (m_6673_(source) || m_213877_() || m_21224_()) return false;
        f_20916_ = 10;
        m_21153_(health - amount);
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** die: Forge's LivingDeathEvent may cancel it. */
    public void m_6667_(DamageSource source) {
        if (f_20890_) return;
        // On a cancelled event this stub sets health back to 1, where the game just returns.
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) { if (m_21224_()) m_21153_(1); return; }
        f_20890_ = true;
    }

    // ── hands ──
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_(); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { if (hand == InteractionHand.MAIN_HAND) setMainHand(stack); else setOffHand(stack); }
    public ItemStack m_21205_() { return mainHand; }
    public ItemStack m_21206_() { return offHand; }
    protected void setMainHand(ItemStack s) { mainHand = s; }
    protected void setOffHand(ItemStack s) { offHand = s; }
    public void m_21011_(InteractionHand hand, boolean broadcast) { f_20911_ = true; f_20912_ = hand; f_20913_ = 0; }
    public void m_21190_(InteractionHand hand) {}

    // ── effects ──
    public boolean m_7292_(MobEffectInstance e) { effects.put(e.m_19544_(), e); return true; }
    public boolean m_21023_(MobEffect e) { return effects.containsKey(e); }

    // ── rotation ──
    @Override public float m_6080_() { return f_20885_; }
    @Override public void m_5616_(float yaw) { f_20885_ = yaw; }

    // ── sleeping ──
    public boolean m_5803_() { return sleepingPos != null; }
    public java.util.Optional<BlockPos> m_21257_() { return java.util.Optional.ofNullable(sleepingPos); }
    public void m_5802_(BlockPos pos) { sleepingPos = pos; m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.6875, pos.m_123343_() + 0.5); }
    public void m_5796_() { sleepingPos = null; }

    /** hasLineOfSight: no solid block on the line between the eyes. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) return false;
        return m_9236_().m_45547_(new ClipContext(m_146892_(), other.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_()
                == net.minecraft.world.phys.HitResult.Type.MISS;
    }

    // ── ticking ──
    @Override public void setOldPosAndRot() { super.setOldPosAndRot(); f_20884_ = f_20883_; f_20886_ = f_20885_; f_20920_ = f_20921_; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_20916_ > 0) f_20916_--;
        if (f_20911_ && ++f_20913_ >= 6) { f_20911_ = false; f_20913_ = 0; }
        f_20921_ = f_20911_ ? f_20913_ / 6f : 0f;
        effects.values().removeIf(e -> !e.tick());
        if (m_21224_() || f_20890_) { if (++f_20919_ >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) m_142687_(RemovalReason.KILLED); return; }
        m_8107_();
    }

    /** aiStep */
    public void m_8107_() { m_7023_(Vec3.f_82478_); m_6138_(); }

    /** travel: velocity, gravity and drag. */
    public void m_7023_(Vec3 input) {
        Vec3 v = m_20184_();
        if (!m_20068_()) v = v.m_82520_(0, -0.08, 0);
        m_20256_(v);
        m_6478_(MoverType.SELF, v);
        Vec3 after = m_20184_();
        // The input is ignored and ground drag is fixed at 0.546 (0.6 × 0.91); the game uses the
        // friction of the block below.
        double drag = m_20096_() ? 0.546 : 0.91;
        m_20334_(after.f_82479_ * drag, after.f_82480_ * 0.98, after.f_82481_ * drag);
    }

    protected void m_6138_() {}

    @Override public void m_7380_(CompoundTag tag) { tag.m_128350_("Health", health); }
    @Override public void m_7378_(CompoundTag tag) { if (tag.m_128441_("Health")) health = tag.m_128457_("Health"); }
}
