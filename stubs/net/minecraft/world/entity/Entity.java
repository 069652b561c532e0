// Stand-in for Minecraft 1.20.1 (with Forge's entity data): something that lives in a level.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    public double f_19854_, f_19855_, f_19856_, f_19790_, f_19791_, f_19792_;
    public float f_19859_, f_19860_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround, noGravity, silent, invulnerable, customNameVisible, shiftKeyDown;
    public boolean f_19794_, f_19811_, f_19812_, f_19850_;
    public int f_19797_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;
    private EntityDimensions dimensions;
    private AABB bb;
    private RemovalReason removalReason;
    private Component customName;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0, 0, 0);
    }

    protected abstract void m_8097_();
    protected abstract void m_7380_(CompoundTag tag);
    protected abstract void m_7378_(CompoundTag tag);

    // ── identity ──
    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level.m_7654_(); }
    public SynchedEntityData m_20088_() { return f_19804_; }
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }
    public RandomSource m_217043_() { return f_19796_; }
    public DamageSources m_269291_() { return level.m_269111_(); }

    // ── position and rotation ──
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public void m_6034_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        float w = dimensions.f_20377_ / 2f;
        bb = new AABB(x - w, y, z - w, x + w, y + dimensions.f_20378_, z + w);
    }
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z); f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z;
        m_146922_(yaw); m_146926_(pitch); f_19859_ = yaw; f_19860_ = pitch;
    }
    public float m_146908_() { return yRot; }
    public void m_146922_(float yaw) { this.yRot = yaw; }
    public float m_146909_() { return xRot; }
    public void m_146926_(float pitch) { this.xRot = pitch; }
    public float m_6080_() { return yRot; }
    public void m_5616_(float yaw) {}
    public AABB m_20191_() { return bb; }
    protected AABB m_142242_() { return bb.m_82400_(0.5); }
    /** The box the renderer culls by. */
    public AABB cullingBox() { return m_142242_(); }
    public float m_20206_() { return dimensions.f_20378_; }
    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }
    /**
     * Pose.STANDING is always passed, where Minecraft passes the entity's current pose.
     */
    public void m_6210_() { dimensions = m_6972_(Pose.STANDING); m_6034_(x, y, z); }
    public float m_20192_() { return dimensions.f_20378_ * 0.85f; }
    public double m_20188_() { return y + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public Vec3 m_20299_(float partial) { return new Vec3(Mth.m_14139_(partial, f_19854_, x), Mth.m_14139_(partial, f_19855_, y) + m_20192_(), Mth.m_14139_(partial, f_19856_, z)); }
    /**
     * partial is ignored and the current rotation is used; Minecraft blends the previous and
     * current rotation by it.
     */
    public Vec3 m_20252_(float partial) { return m_20154_(); }
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(-yRot) - Math.PI, pitch = Math.toRadians(-xRot);
        double c = -Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * c, Math.sin(pitch), Math.cos(yaw) * c);
    }
    public Direction m_6350_() { return Direction.m_122364_(yRot); }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public double m_20275_(double ox, double oy, double oz) { double dx = x - ox, dy = y - oy, dz = z - oz; return dx * dx + dy * dy + dz * dz; }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    // ── movement ──
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void m_5997_(double x, double y, double z) { deltaMovement = deltaMovement.m_82520_(x, y, z); f_19812_ = true; }
    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean v) { onGround = v; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean v) { noGravity = v; }
    public float m_274421_() { return 0.6f; }

    /** move: by velocity; a solid block under the feet stops the fall, a low one is stepped onto. */
    public void m_6478_(MoverType type, Vec3 d) {
        // Only the block at the new feet position and the one below it are checked, so walls never
        // stop sideways motion and the box is not swept; Minecraft's move collides the whole box
        // with every nearby shape.
        if (f_19794_) { m_6034_(x + d.f_82479_, y + d.f_82480_, z + d.f_82481_); return; }
        double nx = x + d.f_82479_, nz = z + d.f_82481_, ny = y + d.f_82480_;
        onGround = false;
        BlockPos feet = BlockPos.m_274561_(nx, ny, nz);
        double top = solidTop(feet);
        if (top > ny && top - ny <= Math.max(m_274421_(), -d.f_82480_ + 0.001)) { ny = top; onGround = true; }
        else if (d.f_82480_ <= 0) {
            double below = solidTop(feet.m_7495_());
            if (below > ny - 0.001 && below <= y + 0.001) { ny = below; onGround = true; }
        }
        if (onGround && deltaMovement.f_82480_ < 0) deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        m_6034_(nx, ny, nz);
    }
    private double solidTop(BlockPos p) {
        BlockState s = level.m_8055_(p);
        if (s.m_60795_()) return Double.NEGATIVE_INFINITY;
        VoxelShape shape = s.m_60812_(level, p);
        return shape.m_83281_() ? Double.NEGATIVE_INFINITY : p.m_123342_() + shape.m_83297_(Direction.Axis.Y);
    }

    // ── lifecycle ──
    public void m_8119_() { m_6075_(); }
    public void m_6075_() { }
    public void setOldPosAndRot() { f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z; f_19859_ = yRot; f_19860_ = xRot; }
    public boolean m_6084_() { return removalReason == null; }
    public boolean m_213877_() { return removalReason != null; }
    public void m_142687_(RemovalReason reason) { if (removalReason == null) { removalReason = reason; level.onEntityRemoved(this); } }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void revive() { removalReason = null; }
    public void m_7350_(EntityDataAccessor<?> key) {}
    /**
     * Any source counts, and true comes back unless the entity is invulnerable or removed;
     * Minecraft's base entity returns false here.
     */
    public boolean m_6469_(DamageSource source, float amount) { return !invulnerable && !m_213877_(); }
    public boolean m_6673_(DamageSource source) { return invulnerable && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_); }
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean m_6094_() { return false; }
    public boolean m_6087_() { return false; }

    // ── flags ──
    public void m_20225_(boolean v) { silent = v; }
    public void m_20331_(boolean v) { invulnerable = v; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean v) { shiftKeyDown = v; }
    public boolean m_5833_() { return false; }
    public Component m_7755_() { return customName != null ? customName : Component.m_237115_(type.m_20675_()); }
    public Component m_5446_() { return m_7755_(); }
    public Component m_7770_() { return customName; }
    public boolean m_8077_() { return customName != null; }
    public void m_6593_(Component name) { customName = name; }
    public boolean m_20151_() { return customNameVisible; }
    public void m_20340_(boolean v) { customNameVisible = v; }

    // ── saving ──
    public CompoundTag m_20240_(CompoundTag tag) {
        // Pos and Motion are lists of compounds that each hold one double under v, and yaw and
        // pitch are separate floats; Minecraft writes lists of plain doubles and a Rotation list,
        // so saves are not interchangeable.
        tag.m_128365_("Pos", doubles(x, y, z));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        tag.m_128350_("Yaw", yRot); tag.m_128350_("Pitch", xRot);
        tag.m_128362_("UUID", uuid);
        tag.m_128379_("NoGravity", noGravity); tag.m_128379_("Silent", silent); tag.m_128379_("Invulnerable", invulnerable);
        // The name is saved as plain text and read back as a literal; Minecraft saves it as JSON
        // text, so styling is lost.
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }
    public boolean m_20223_(CompoundTag tag) {
        tag.m_128359_("id", EntityType.m_20613_(type).toString());
        m_20240_(tag);
        return true;
    }
    public void m_20258_(CompoundTag tag) {
        ListTag p = tag.m_128437_("Pos", 10), m = tag.m_128437_("Motion", 10);
        m_7678_(num(p, 0), num(p, 1), num(p, 2), tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        m_20334_(num(m, 0), num(m, 1), num(m, 2));
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        noGravity = tag.m_128471_("NoGravity"); silent = tag.m_128471_("Silent"); invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128441_("CustomName")) customName = Component.m_237113_(tag.m_128461_("CustomName"));
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }
    private static ListTag doubles(double... v) {
        ListTag l = new ListTag();
        for (double d : v) { CompoundTag c = new CompoundTag(); c.m_128347_("v", d); l.add(c); }
        return l;
    }
    private static double num(ListTag l, int i) { return l.m_128728_(i).m_128459_("v"); }

    @Override public String toString() {
        return String.format("%s['%s'/%d, l='%s', x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), m_7755_().getString(), id,
                level == null ? "~NULL~" : level.m_46472_().m_135782_(), x, y, z);
    }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }
}
