/*
 * Drives a shop visitor mob whose server-side behaviour is a state machine stepped from the tick
 * override every second game tick. A shopper walks to a stocked shelf, takes items until its
 * basket reaches a random target, then reserves a cashier belt or queues for it. It lays the items
 * out one at a time while adding up their prices, and waits until a player right-clicks it to pay
 * before walking back to its spawner point and being discarded. Other visitor types only browse
 * shelves, follow a player, run around, or build a house from the NpcHouses plan and then live
 * near it. Clients learn the state ordinal, action type and progress, skin and missing-product id
 * through synced entity data; every other field exists only on the server. Callers are expected to
 * call setVisitorType and setSpawnerPos after creating the mob: the first chooses the starting
 * state and the second is where leaving customers head.
 */
package com.example.shopmod.entity;

import com.example.shopmod.ProductType;
import com.example.shopmod.blockentity.CashierBeltBlockEntity;
import com.example.shopmod.blockentity.ShelfBlockEntity;
import com.example.shopmod.customer.CustomerSpawnManager;
import com.example.shopmod.customer.NpcHouses;
import com.example.shopmod.economy.PlayerMoney;
import com.example.shopmod.economy.ShopDayData;
import com.example.shopmod.economy.ShopEconomy;
import com.example.shopmod.event.PlayerFirstJoinHandler;
import com.example.shopmod.event.ProtectedZonesData;
import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.FloatingTextPacket;
import com.example.shopmod.network.packets.MoneySyncPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Behaviour fields are only read and written on the server. The client sees exactly the five
 * synced accessors declared here, so renderers must go through getRenderState, getActionType,
 * getActionProgress, getSkinId and getMissingProductId rather than the private fields.
 */
public class CustomerEntity extends PathfinderMob implements GeoEntity {

    /** Шанс пожаловаться на отсутствующий товар. */
    private static final float MISSING_COMPLAIN_CHANCE = 0.35F;
    /** Сколько тиков показывать иконку отсутствующего товара (4 секунды). */
    private static final int   MISSING_SHOW_TICKS      = 80;
    /** Защита: только одна проверка на NPC. */
    private boolean missingCheckDone = false;
    /**
     * Action codes stored in DATA_ACTION. ACTION_NONE also stops the progress counter in the tick
     * from advancing, because that counter only runs while the action type is not ACTION_NONE.
     */
    public static final int ACTION_NONE = 0;
    /**
     * Set while the customer reaches into a shelf: started with a 16-tick duration in
     * tickGoingToShelf.
     */
    public static final int ACTION_TAKING = 1;
    /**
     * Set while items go onto the belt (14-tick duration) and, for settlers, during phase 2 of
     * house building.
     */
    public static final int ACTION_PUTTING = 2;

    /** 💗 ID текущего скина (0..7). */
    private static final EntityDataAccessor<Integer> DATA_SKIN_ID =
            SynchedEntityData.m_135353_(CustomerEntity.class, EntityDataSerializers.f_135028_);
    /** ID товара, который у NPC «не купил». -1 = нет иконки. */
    private static final EntityDataAccessor<Integer> DATA_MISSING_PRODUCT =
            SynchedEntityData.m_135353_(CustomerEntity.class, EntityDataSerializers.f_135028_);
    // === 💗 ДАННЫЕ ===
    public enum State {
        /**
         * Shopper states follow the order the tick code moves through them: shelf, taking, belt or
         * queue, putting, payment, leaving. TAKING_FROM_SHELF and the shelf states can loop
         * several times before the belt is reached.
         */
        GOING_TO_SHELF,
        TAKING_FROM_SHELF,
        WAITING_IN_QUEUE,
        GOING_TO_BELT,
        PUTTING_ON_BELT,
        WAITING_FOR_PAYMENT,
        /**
         * Terminal state for every visitor type: the mob walks to spawnerPos and is discarded
         * there or when the leave timer runs out.
         */
        LEAVING,
        /** 💗 ходит по магазину и смотрит товары (не берёт) */
        BROWSING,
        /** 💗 ходит за игроком и пялится на него */
        WATCHING,
        /** 💗 бегает по случайным точкам вокруг */
        RUNNING,
        /** 💗 строит дом недалеко от магазина и живёт в нём */
        SETTLING
    }

    /** 💗 Тип посетителя. */
    public enum VisitorType {
        /**
         * Keeps the default starting state GOING_TO_SHELF; setVisitorType does not change the
         * state for this type.
         */
        SHOPPER,   // обычный — берёт товары (классика)
        BROWSER,   // ходит и смотрит, ничего не берёт
        STARER,    // пялится на игрока
        RUNNER,    // бегает по округе
        /**
         * Only this type uses settlePhase, houseOrigin and the building code; isSettled is
         * meaningful only for it.
         */
        SETTLER    // строит дом у магазина
    }
    /**
     * Holds one of the ACTION_* codes so the client can pick a hand animation.
     */
    private static final EntityDataAccessor<Integer> DATA_ACTION = SynchedEntityData.m_135353_(CustomerEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Progress in hundredths (0..100), written by setActionProgressFloat and turned back into 0..1
     * by getActionProgress.
     */
    private static final EntityDataAccessor<Integer> DATA_ACTION_PROGRESS = SynchedEntityData.m_135353_(CustomerEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Carries State.ordinal(), so the order of the State constants is exactly what the client
     * decodes. NBT stores the constant's name instead.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE = SynchedEntityData.m_135353_(CustomerEntity.class, EntityDataSerializers.f_135028_);

    // === 💗 ПОЛЯ ПОВЕДЕНИЯ ===
    private State state = State.GOING_TO_SHELF;
    /**
     * Chosen by setVisitorType and saved to NBT by name; it defaults to SHOPPER for mobs that
     * never get a type.
     */
    private VisitorType visitorType = VisitorType.SHOPPER;
    /**
     * Null means tickBrowsing must pick a new shelf at random from the shared shelf cache on its
     * next step.
     */
    @Nullable private BlockPos browseShelf;
    /**
     * browseTicks counts both the walk to a shelf and the time spent looking at it, and is reset
     * to 0 only when a shelf is picked or finished. browsedShelves decides when the browser
     * leaves.
     */
    private int browseTicks = 0, browsedShelves = 0;
    /**
     * Counts behaviour steps spent watching; compared against 500 plus the entity id modulo 200.
     */
    private int watchTicks = 0;
    /**
     * runRepathCd is the number of behaviour steps until the runner picks a new random target,
     * even if it has not reached the current one.
     */
    private int runTicks = 0, runRepathCd = 0;
    /**
     * Corner of the house footprint returned by findHouseSpot; plan positions and houseCenter are
     * both measured from it.
     */
    @Nullable private BlockPos houseOrigin;
    /**
     * settlePhase runs 0 (search for a site), 1 (walk there), 2 (build), 3 (live). buildCooldown
     * is reused: in phase 1 it is a walk timeout, in phase 2 the wait before the next block.
     * settleSearchTries caps the site search at 160 candidates, and idleStrollCd spaces out
     * strolls in phase 3.
     */
    private int houseStyle = -1, settlePhase = 0, buildIndex = 0, buildCooldown = 0, settleSearchTries = 0, idleStrollCd = 0;
    /** 💗 Поселившийся NPC сейчас идёт в магазин или стоит в нём. */
    private boolean visitingStore = false;
    /**
     * Behaviour steps left to stand near the spawner during a settler's store visit; set to
     * 180..399 when the visit starts.
     */
    private int storeVisitTicks = 0;
    /**
     * Comment keys run from shopmod.comment.0 to shopmod.comment.99; ids below
     * COMMENT_POSITIVE_COUNT are treated as positive.
     */
    private static final int COMMENT_COUNT = 100;
    private static final int COMMENT_POSITIVE_COUNT = 50;
    /**
     * First shop day on which ordinary comments stop; leaveComment makes an exception for days 5
     * to 7.
     */
    private static final int COMMENTS_SILENT_FROM_DAY = 4;

    /**
     * Sets the starting state for the non-shopper types only. Setting SHOPPER later does not put a
     * mob back into GOING_TO_SHELF, so it should be called right after spawning, before the first
     * behaviour step.
     */
    public void setVisitorType(VisitorType t) {
        this.visitorType = t;
        // стартовое состояние под тип
        switch (t) {
            case BROWSER -> setState(State.BROWSING);
            case STARER  -> setState(State.WATCHING);
            case RUNNER  -> setState(State.RUNNING);
            case SETTLER -> setState(State.SETTLING);
            default -> { }
        }
    }
    public VisitorType getVisitorType() { return visitorType; }
    /**
     * Phase 3 is reached only after every plan entry has been handled, so a settler counts as
     * settled only once its house is finished.
     */
    public boolean isSettled() { return settlePhase >= 3; }

    /**
     * Only the server writes the synced value. On the client the field changes but DATA_STATE does
     * not, which is why getRenderState ignores the field there.
     */
    private void setState(State s) {
        this.state = s;
        if (!this.m_9236_().f_46443_) {
            this.f_19804_.m_135381_(DATA_STATE, s.ordinal());
        }
    }

    /**
     * On the client the state comes from the synced ordinal. An index outside the enum (for
     * example one written by a longer State list) falls back to GOING_TO_SHELF instead of
     * throwing.
     */
    public State getRenderState() {
        if (this.m_9236_().f_46443_) {
            int idx = this.f_19804_.m_135370_(DATA_STATE);
            State[] vals = State.values();
            return (idx >= 0 && idx < vals.length) ? vals[idx] : State.GOING_TO_SHELF;
        }
        return this.state;
    }

    // === 💗 ПАТФИНДИНГ ===
    @Override
    protected PathNavigation m_6037_(Level level) {
        // Navigation is built with a walk node evaluator created by the pathfinder factory itself,
        // with two of its options switched on, so every path this mob plans uses these settings.
        GroundPathNavigation nav = new GroundPathNavigation(this, level) {
            @Override
            protected PathFinder m_5532_(int maxVisitedNodes) {
                this.f_26508_ = new WalkNodeEvaluator();
                this.f_26508_.m_77351_(true);
                this.f_26508_.m_77355_(true);
                return new PathFinder(this.f_26508_, maxVisitedNodes);
            }
        };
        nav.m_26477_(true);
        nav.m_7008_(true);
        nav.m_148214_(true);
        nav.m_26529_(4.0F);
        return nav;
    }

    /**
     * Walking cost for path node types: the two named hazard types cost 16, which makes the
     * pathfinder take a longer detour around them when one exists. All other types keep the base
     * cost.
     */
    @Override
    public float m_21439_(net.minecraft.world.level.pathfinder.BlockPathTypes type) {
        if (     type == net.minecraft.world.level.pathfinder.BlockPathTypes.DAMAGE_OTHER ||
                type == net.minecraft.world.level.pathfinder.BlockPathTypes.DANGER_OTHER) {
            return 16.0F;
        }
        return super.m_21439_(type);
    }

    // === 💗 СИНХРОНИЗИРОВАННЫЕ ДАННЫЕ ===
    @Override
    protected void m_8097_() {
        // Defaults for the synced values: no action, zero progress, skin 0, the first shopper
        // state, and -1 meaning no missing-product icon.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_ACTION, ACTION_NONE);
        this.f_19804_.m_135372_(DATA_ACTION_PROGRESS, 0);
        this.f_19804_.m_135372_(DATA_SKIN_ID, 0);
        this.f_19804_.m_135372_(DATA_STATE, State.GOING_TO_SHELF.ordinal());
        this.f_19804_.m_135372_(DATA_MISSING_PRODUCT, -1);
    }

    /** ID товара, который NPC «не купил». -1 = ничего. */
    public int getMissingProductId() {
        // Reads -1 until maybeComplainMissingProduct writes a product id; the tick sets it back to
        // -1 after MISSING_SHOW_TICKS game ticks.
        return this.f_19804_.m_135370_(DATA_MISSING_PRODUCT);
    }

    /**
     * 💗 Освобождает ленту, очищает корзину и платёж.
     */
    protected final void abandonCheckout() {
        // The belt reservation is released only if the saved position still holds a cashier belt
        // block entity; the basket and payment are cleared either way.
        if (this.beltTarget != null) {
            BlockEntity be = this.m_9236_().m_7702_(this.beltTarget);
            if (be instanceof com.example.shopmod.blockentity.CashierBeltBlockEntity belt) {
                belt.releaseBy(this);
            }
        }
        this.basket.clear();
        this.paymentAmount = 0;
    }

    /**
     * Overridable step that removes one product from a shelf. tickTakingFromShelf treats a null
     * result as an empty shelf and goes back to searching.
     */
    protected ProductType takeProductFromShelf(ShelfBlockEntity shelf) {
        return shelf.removeOneProduct();
    }

    @Override
    protected void m_8099_() {
        // Goal priorities: staying afloat in water first, then opening doors, then idle looking
        // around. All walking is driven by the state machine, not by goals.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new OpenDoorGoal(this, true));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    /**
     * Skin index synced to clients. setSkinId stores whatever it gets without checking the range,
     * including values read back from NBT.
     */
    public int getSkinId() { return this.f_19804_.m_135370_(DATA_SKIN_ID); }
    public void setSkinId(int id) { this.f_19804_.m_135381_(DATA_SKIN_ID, id); }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(net.minecraft.world.level.ServerLevelAccessor level,
                                  net.minecraft.world.DifficultyInstance difficulty,
                                  MobSpawnType spawnType, @Nullable SpawnGroupData groupData,
                                  @Nullable CompoundTag tag) {
        // Each natural or command spawn rolls a skin in 0 to SKIN_COUNT minus one from the level's
        // random source before the parent spawn logic runs.
        setSkinId(level.m_213780_().m_188503_(CustomerConfig.SKIN_COUNT));
        return super.m_6518_(level, difficulty, spawnType, groupData, tag);
    }

    /**
     * Attribute defaults for this entity type: three attributes are set to 20, 0.32 and 192.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.32)
                .m_22268_(Attributes.f_22277_, 192.0);
    }

    /**
     * Returns a fixed 0.6 for every mob of this class.
     */
    public float m_274421_() { return 0.6F; }

    // === 💗 КОРЗИНА ===
    private final List<ProductType> basket = new ArrayList<>();
    /**
     * How many items a shopper takes before heading to the belt. It is rolled once in the
     * constructor as 2 plus a random value from 0 to 5, so it lies between 2 and 7.
     */
    private int targetItemsToBuy;
    /**
     * Counts down one per behaviour step (every second game tick) and skips the state handler
     * while positive. A cooldown of 16 therefore holds the mob for about 32 game ticks.
     */
    private int actionCooldown = 0;

    // === 💗 ЦЕЛИ ===
    @Nullable private BlockPos spawnerPos;
    /**
     * Shelf the shopper is walking to or taking from. It is cleared whenever a path fails, the
     * shelf empties, or a try timer runs out, so the search branch of tickGoingToShelf runs again.
     */
    @Nullable private BlockPos currentShelfTarget;
    /**
     * Belt chosen by findNearestBelt. It is kept across queueing and saved to NBT, so the same
     * belt is used after a reload.
     */
    @Nullable private BlockPos beltTarget;
    /**
     * Queue cell handed out by the belt; the mob only walks to it again when the belt returns a
     * different cell.
     */
    @Nullable private BlockPos queueStandPos;
    /**
     * Applied to the look control every game tick while non-null; each state sets or clears it.
     */
    @Nullable private Vec3 lookTargetPos;
    /**
     * Running total of sell prices of items laid on the belt, paid out by the right-click handler.
     */
    private int paymentAmount = 0;

    // === 💗 СОСТОЯНИЕ ПОИСКА ===
    private final List<BlockPos> knownShelves = new ArrayList<>();
    /**
     * Shelves for which no full path was found. They are skipped by pickRandomShelfWithProducts
     * until the cache refresh or the retry logic clears the set.
     */
    private final java.util.Set<BlockPos> unreachableShelves = new java.util.HashSet<>();
    /**
     * Counts calls to refreshShelvesCacheIfNeeded since the last reload; at 200 the shelf list is
     * rebuilt.
     */
    private int shelvesCacheAge = 0;
    private int shelfSearchCooldown = 0;
    /**
     * queueWaitTicks, shelfTryTicks and beltTryTicks are per-state timeouts in behaviour steps,
     * reset when their state is entered or left by success.
     */
    private int queueWaitTicks = 0;
    private int shelfTryTicks = 0;
    private int beltTryTicks = 0;
    /**
     * actionDurationTicks and actionElapsedTicks time the current hand action in game ticks, not
     * behaviour steps, because the tick advances them before the every-second-tick check.
     */
    private int actionDurationTicks = 0;
    private int actionElapsedTicks = 0;
    /**
     * Both leaving counters are zeroed every tick while the state is not LEAVING, so each leave
     * starts with the full 600-step budget.
     */
    private int leavingRepathCooldown = 0;
    private int leavingTotalTicks = 0;

    // === 💗 КОНСТРУКТОР ===
    public CustomerEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Rolls the shopping target. Level-loaded mobs roll it again but then overwrite it from
        // the saved TargetItems value.
        this.targetItemsToBuy = 2 + level.m_213780_().m_188503_(6);
        this.m_21530_();
    }

    // === 💗 GECKOLIB ===
    private final AnimatableInstanceCache animatableCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Returns the cache created when the field was initialised; GeckoLib keeps its per-entity
     * animation state there.
     */
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animatableCache;
    }

    /**
     * No controllers are registered, so GeckoLib drives no animation from this class; the action
     * type and progress are exposed for rendering code instead.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
        // контроллеров нет
    }

    // === 💗 ДЕЙСТВИЯ ===
    public int getActionType() { return this.f_19804_.m_135370_(DATA_ACTION); }
    /**
     * Converts the stored hundredths back to a fraction, for example 73 becomes 0.73.
     */
    public float getActionProgress() { return this.f_19804_.m_135370_(DATA_ACTION_PROGRESS) / 100.0F; }
    private void setActionType(int type) { this.f_19804_.m_135381_(DATA_ACTION, type); }
    /**
     * Rounds to hundredths and clamps. For example 0.456 gives 46 and 1.2 gives 100, so the synced
     * value always stays within 0..100.
     */
    private void setActionProgressFloat(float p) {
        int clamped = Math.max(0, Math.min(100, Math.round(p * 100.0F)));
        this.f_19804_.m_135381_(DATA_ACTION_PROGRESS, clamped);
    }

    /**
     * Sets where leaving customers walk to and where settlers measure site distances from; without
     * it tickLeaving discards the mob at once.
     */
    public void setSpawnerPos(BlockPos pos) { this.spawnerPos = pos; }

    /**
     * 💗 Правый клик по NPC: поселившийся отвечает фразой или звуком,
     * ожидающий оплаты — платит.
     */
    @Override
    public net.minecraft.world.InteractionResult m_6071_(
            net.minecraft.world.entity.player.Player player,
            net.minecraft.world.InteractionHand hand) {
        // Interaction is only decided on the server; the client just reports success.
        if (this.m_9236_().f_46443_) return net.minecraft.world.InteractionResult.SUCCESS;

        // 💗 поселившийся NPC реагирует на правый клик фразой или звуком.
        if (visitorType == VisitorType.SETTLER && isSettled()) {
            // A finished settler answers 45% of clicks with a floating comment (ignoring the day
            // silence) and otherwise plays a sound with pitch between 0.9 and 1.1. Either way the
            // click is consumed.
            if (this.m_9236_().f_46441_.m_188501_() < 0.45F) {
                leaveComment(true);
            } else {
                this.m_9236_().m_5594_(null, this.m_20183_(),
                        net.minecraft.sounds.SoundEvents.f_12503_,
                        net.minecraft.sounds.SoundSource.NEUTRAL, 0.8F,
                        0.9F + this.m_9236_().f_46441_.m_188501_() * 0.2F);
            }
            return net.minecraft.world.InteractionResult.CONSUME;
        }

        // Только в WAITING_FOR_PAYMENT.
        if (state != State.WAITING_FOR_PAYMENT) {
            // In every other state the click falls through to default handling, so payment can
            // only happen after tickPuttingOnBelt has emptied the basket.
            return net.minecraft.world.InteractionResult.PASS;
        }

        // Зачисляем платёж на кассу.
        if (paymentAmount <= 0) {
            // A customer with nothing to pay is just sent away; no register, income or packet is
            // touched.
            setState(State.LEAVING);
            return net.minecraft.world.InteractionResult.CONSUME;
        }
        // Searches the same 65 by 9 by 65 block box as findNearestBelt. If no register is found
        // the money goes to no block, but the shop income below is still added.
        BlockPos regPos = findNearestCashRegister();
        if (regPos != null) {
            BlockEntity be = this.m_9236_().m_7702_(regPos);
            if (be instanceof com.example.shopmod.blockentity.CashRegisterBlockEntity reg) {
                reg.addMoney(paymentAmount);
            }
        }
        if (this.m_9236_() instanceof ServerLevel sl) {
            // Adds the payment to the daily economy data and then pushes the new totals to all
            // players; the sync has to come after the add to carry the new value.
            com.example.shopmod.economy.ShopEconomy.addIncome(sl, paymentAmount);
            com.example.shopmod.economy.ShopEconomy.syncToAll(sl);
        }
        // 💗 Floating-text над NPC: «+$500».
        if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
            // The "+$" amount floats just above the customer's head and is sent only to the player
            // who clicked.
            com.example.shopmod.network.ModNetwork.CHANNEL.sendTo(
                    new com.example.shopmod.network.packets.FloatingTextPacket(
                            this.m_20185_(), this.m_20186_() + this.m_20206_() + 0.3, this.m_20189_(),
                            "+$" + paymentAmount, 0x33FF55),
                    sp.f_8906_.f_9742_,
                    net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
        }

        // Звук оплаты.
        this.m_9236_().m_5594_(null, this.m_20183_(),
                com.example.shopmod.init.ModSounds.PAY_NPC.get(),
                net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.0F);

        // Releasing the belt lets the next queued customer's tryReserveBy succeed.
        if (beltTarget != null) {
            BlockEntity be = this.m_9236_().m_7702_(beltTarget);
            if (be instanceof com.example.shopmod.blockentity.CashierBeltBlockEntity belt) {
                belt.releaseBy(this);
            }
        }
        // Zeroing the payment and switching to LEAVING together mean that a second click finds a
        // state other than WAITING_FOR_PAYMENT and pays nothing.
        paymentAmount = 0;
        setState(State.LEAVING);
        return net.minecraft.world.InteractionResult.CONSUME;
    }

    /**
     * 💗 Random позитивный / негативный комментарий. Тогл 50/50 (поэтому до 50 позитивных, до 50 негативных).
     * Текст берётся по ключу `shopmod.comment.<N>`.
     */
    private void leaveComment() { leaveComment(false); }

    /**
     * Picks one of 100 comment keys at random and shows it as a floating text to nearby players.
     * The no-argument form respects the day silence, while settlers pass true to bypass it.
     */
    private void leaveComment(boolean ignoreStorySilence) {
        // 💗 С 4-го дня комментарии молчат, кроме дней 5–7.
        if (this.m_9236_() instanceof ServerLevel sl) {
            int day = com.example.shopmod.economy.ShopEconomy.get(sl).currentDay;
            // Worked example: days 1 to 3 always comment; day 4 returns early; days 5, 6 and 7
            // comment; day 8 and later return early. Passing true skips the check on every day.
            if (!ignoreStorySilence && day >= COMMENTS_SILENT_FROM_DAY && (day < 5 || day >= 8)) return;
            // 100 комментариев total: первые 50 — позитив, последние 50 — негатив.
            int id = sl.f_46441_.m_188503_(COMMENT_COUNT);
            // Ids 0 to 49 get green text and one sound, ids 50 to 99 red text and another.
            boolean positive = id < COMMENT_POSITIVE_COUNT;
            String key = "shopmod.comment." + id;
            int color = positive ? 0xA8FFB4 : 0xFFA8A8;
            for (net.minecraft.server.level.ServerPlayer sp : sl.m_6907_()) {
                // Distance is compared squared: only players within 48 blocks (2304 squared)
                // receive the packet.
                if (sp.m_20280_(this) > 48.0D * 48.0D) continue;
                com.example.shopmod.network.ModNetwork.CHANNEL.sendTo(
                        new com.example.shopmod.network.packets.FloatingTextPacket(
                                this.m_20185_(), this.m_20186_() + this.m_20206_() + 0.55, this.m_20189_(),
                                key, color, 90, 0.004F, 0.0233F),
                        sp.f_8906_.f_9742_,
                        net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
            }
            // The sound is played in the world, so anyone in hearing range hears it, not only the
            // 48-block packet recipients.
            sl.m_5594_(null, this.m_20183_(),
                    positive ? net.minecraft.sounds.SoundEvents.f_12509_ : net.minecraft.sounds.SoundEvents.f_12507_,
                    net.minecraft.sounds.SoundSource.NEUTRAL, 1.0F, 0.9F + sl.f_46441_.m_188501_() * 0.2F);
        }
    }

    // === 💗 ТИК ===
    @Override
    public void m_8119_() {
        // The parent tick runs on both sides; everything after the side check is server-only
        // behaviour.
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;
        // Counts the missing-product icon down every game tick and clears the synced id on the
        // tick it reaches zero; a value of 0 means no icon timer is running.
        if (this.missingShowTicks > 0 && --this.missingShowTicks == 0) {
            this.f_19804_.m_135381_(DATA_MISSING_PRODUCT, -1);
        }
        if (this.state != State.LEAVING) {
            this.leavingRepathCooldown = 0;
            this.leavingTotalTicks = 0;
        }
        // Resets the shelf-walk counter whenever the shopper is in any other state, so the
        // 200-step shelf timeout starts fresh.
        if (this.state != State.GOING_TO_SHELF) goingToShelfTryTicks = 0;
        // Reapplied every tick because the look control lets go of a target that is not renewed.
        if (this.lookTargetPos != null) {
            this.m_21563_().m_24950_(this.lookTargetPos.f_82479_, this.lookTargetPos.f_82480_, this.lookTargetPos.f_82481_, 30.0F, 30.0F);
        }
        // Progress advances once per game tick and is capped at 1. For example 8 of 16 ticks syncs
        // as 50.
        if (this.getActionType() != ACTION_NONE && this.actionDurationTicks > 0) {
            ++this.actionElapsedTicks;
            float p = (float) this.actionElapsedTicks / this.actionDurationTicks;
            if (p > 1.0F) p = 1.0F;
            this.setActionProgressFloat(p);
        }
        // Логика поведения — раз в два тика, со сдвигом по id сущности.
        if ((this.f_19797_ + this.m_19879_()) % 2 != 0) return;
        // While the cooldown is positive the state handler is skipped entirely, including its own
        // timeouts.
        if (this.actionCooldown > 0) { --this.actionCooldown; return; }
        switch (this.state) {
            case GOING_TO_SHELF -> this.tickGoingToShelf();
            case TAKING_FROM_SHELF -> this.tickTakingFromShelf();
            case WAITING_IN_QUEUE -> this.tickWaitingInQueue();
            case GOING_TO_BELT -> this.tickGoingToBelt();
            case PUTTING_ON_BELT -> this.tickPuttingOnBelt();
            case WAITING_FOR_PAYMENT -> this.tickWaitingForPayment();
            case LEAVING -> this.tickLeaving();
            case BROWSING -> this.tickBrowsing();
            case WATCHING -> this.tickWatching();
            case RUNNING -> this.tickRunning();
            case SETTLING -> this.tickSettling();
            default -> { }
        }
    }

    /**
     * Browsers visit random shelves from the shared cache and look at them without taking
     * anything. They leave after two shelves, on a 40% roll after each shelf, or after 600 steps
     * without reaching one.
     */
    private void tickBrowsing() {
        // settlePhase stays 0 for browsers, so this clears any action every step.
        if (settlePhase != 2) this.clearAction();
        if (browseShelf == null) {
            List<BlockPos> shelves = new ArrayList<>(CustomerSpawnManager.getShelfCache(this.m_9236_()));
            // No shelves in the shared cache means there is nothing to browse, so the visitor
            // leaves at once.
            if (shelves.isEmpty()) { this.setState(State.LEAVING); return; }
            browseShelf = shelves.get(this.m_9236_().f_46441_.m_188503_(shelves.size()));
            browseTicks = 0;
        }
        BlockPos approach = getApproachPos(browseShelf);
        // The browser counts as arrived within 2 blocks horizontally of the approach cell (4
        // squared).
        if (this.distanceToSqrXZ(approach) > 4.0) {
            this.lookTargetPos = null;
            // A new path is only requested when navigation has finished, so a path already being
            // followed is not restarted every step.
            if (this.m_21573_().m_26571_()) {
                this.m_21573_().m_26519_(
                        approach.m_123341_() + 0.5D, approach.m_123342_(), approach.m_123343_() + 0.5D, 1.0D);
            }
            if (++browseTicks > 600) this.setState(State.LEAVING);
            return;
        }
        this.m_21573_().m_26573_();
        // Looks at the shelf block centre raised by 0.4.
        this.lookTargetPos = Vec3.m_82512_(browseShelf).m_82520_(0.0, 0.4, 0.0);
        browseTicks++;
        // Every 120 looking steps there is a 50% chance of a comment.
        if (browseTicks % 120 == 0 && this.m_9236_().f_46441_.m_188501_() < 0.5F) this.leaveComment();
        // Looking time depends on the entity id. For example id 1000 gives 1000 % 140 = 20, so it
        // moves on after 280 steps; the range is 260 to 399.
        if (browseTicks > 260 + this.m_19879_() % 140) {
            browsedShelves++;
            browseShelf = null;
            browseTicks = 0;
            if (browsedShelves >= 2 || this.m_9236_().f_46441_.m_188501_() < 0.4F) this.setState(State.LEAVING);
        }
    }

    /**
     * Follows the nearest player within 64 blocks, keeping about 4 blocks away and looking at the
     * player's eyes. It leaves when no player is in range or after 500 to 699 steps.
     */
    private void tickWatching() {
        this.clearAction();
        Player p = this.m_9236_().m_45930_(this, 64.0D);
        if (p == null) { this.setState(State.LEAVING); return; }
        watchTicks++;
        this.lookTargetPos = p.m_146892_();
        // The distance is compared unsquared, in blocks; inside 4 blocks the mob stops and only
        // keeps staring.
        if (this.m_20270_(p) > 4.0) {
            if (this.m_21573_().m_26571_()) this.m_21573_().m_5624_(p, 1.0D);
        } else {
            this.m_21573_().m_26573_();
        }
        if (watchTicks > 500 + this.m_19879_() % 200) this.setState(State.LEAVING);
    }

    /**
     * Runs to random points around its current position at speed 1.55 and leaves after 400 to 699
     * steps.
     */
    private void tickRunning() {
        this.clearAction();
        this.lookTargetPos = null;
        runTicks++;
        if (runRepathCd > 0) runRepathCd--;
        // A new target is picked when the cooldown ends or the current path is finished, whichever
        // comes first.
        if (runRepathCd <= 0 || this.m_21573_().m_26571_()) {
            double ang = this.m_9236_().f_46441_.m_188500_() * Math.PI * 2.0;
            // The target lies 4 to 13 blocks away in a random direction at the mob's current
            // height.
            double r = 4.0 + this.m_9236_().f_46441_.m_188500_() * 9.0;
            this.m_21573_().m_26519_(
                    this.m_20185_() + Math.cos(ang) * r, this.m_20186_(), this.m_20189_() + Math.sin(ang) * r, 1.55D);
            // Next forced repath in 30 to 59 steps.
            runRepathCd = 30 + this.m_9236_().f_46441_.m_188503_(30);
        }
        if (runTicks > 400 + this.m_19879_() % 300) this.setState(State.LEAVING);
    }

    /**
     * Settler state: the switch on settlePhase runs one phase per step, and each phase sets the
     * next. Arrow cases do not fall through, so the step on which a phase changes does nothing
     * more.
     */
    private void tickSettling() {
        this.clearAction();
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        switch (settlePhase) {
            case 0 -> {
                // поиск места под дом в 15–30 блоках от точки спавна
                if (houseStyle < 0) houseStyle = sl.f_46441_.m_188503_(NpcHouses.STYLE_COUNT);
                int[] wd = NpcHouses.dims(houseStyle);
                BlockPos center = this.spawnerPos != null ? this.spawnerPos : this.m_20183_();
                // Up to four candidates per step; with the 160-try cap the search ends after at
                // most 40 steps before the settler gives up and leaves.
                for (int i = 0; i < 4; ++i) {
                    if (++settleSearchTries > 160) { this.setState(State.LEAVING); return; }
                    double ang = sl.f_46441_.m_188500_() * Math.PI * 2.0;
                    // Candidates lie on a ring 15 to 30 blocks from the spawner (or from the mob
                    // itself if no spawner is set), at the centre's height; findHouseSpot then
                    // finds the ground.
                    double r = 15.0 + sl.f_46441_.m_188500_() * 15.0;
                    BlockPos candidate = BlockPos.m_274561_(center.m_123341_() + Math.cos(ang) * r, center.m_123342_(),
                            center.m_123343_() + Math.sin(ang) * r);
                    BlockPos origin = this.findHouseSpot(sl, candidate, wd[0], wd[1], NpcHouses.height(houseStyle));
                    if (origin != null) {
                        houseOrigin = origin;
                        settlePhase = 1;
                        return;
                    }
                }
            }
            case 1 -> {
                if (houseOrigin == null) { settlePhase = 0; return; }
                // The walk ends within about 4.5 blocks of the house centre (20 squared).
                // buildCooldown counts the walk and gives up after 900 steps.
                if (this.distanceToSqrXZ(this.houseCenter()) > 20.0) {
                    if (this.m_21573_().m_26571_()) {
                        BlockPos hc = this.houseCenter();
                        this.m_21573_().m_26519_(hc.m_123341_() + 0.5D, hc.m_123342_(), hc.m_123343_() + 0.5D, 1.0D);
                    }
                    if (++buildCooldown > 900) this.setState(State.LEAVING);
                    return;
                }
                // Zeroing the cooldown makes phase 2 place its first block on its first step,
                // because decrementing 0 gives -1, which is not positive.
                buildCooldown = 0;
                settlePhase = 2;
                // The settler holds the style's wall block while building; it is cleared when the
                // plan is done.
                this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(NpcHouses.wallBlock(houseStyle)));
            }
            case 2 -> {
                if (houseOrigin == null) { this.setState(State.LEAVING); return; }
                this.setActionType(ACTION_PUTTING);
                // The low three bits of the cooldown drive the hand animation, for example 7 gives
                // full progress and 0 gives none.
                this.setActionProgressFloat((buildCooldown & 7) / 7.0F);
                // One block is placed every 8 steps, about 16 game ticks.
                if (--buildCooldown > 0) return;
                buildCooldown = 8;
                // по одному блоку плана за раз; занятые места пропускаются
                List<NpcHouses.Placed> plan = NpcHouses.plan(houseStyle, houseOrigin);
                while (buildIndex < plan.size()) {
                    NpcHouses.Placed pb = plan.get(buildIndex++);
                    BlockState existing = sl.m_8055_(pb.pos());
                    boolean isFloor = pb.pos().m_123342_() < houseOrigin.m_123342_();
                    // A cell can be used if it is replaceable, or if it lies below the origin (the
                    // floor layer), is not air and is not unbreakable. Floor blocks such as grass
                    // or dirt are thus swapped for the plan's floor, while occupied wall cells are
                    // skipped.
                    boolean canPlace = existing.m_247087_()
                            || (isFloor && !existing.m_60795_() && existing.m_60800_(sl, pb.pos()) >= 0.0F);
                    if (!canPlace) continue;
                    if (isFloor && !existing.m_60795_() && !existing.m_247087_()) {
                        // World event 2001 with the old block's state id shows its breaking effect
                        // where a solid floor block is overwritten.
                        sl.m_46796_(2001, pb.pos(), Block.m_49956_(existing));
                    }
                    // A lower door half places both halves in one go with neighbour notifications.
                    // If the next plan entry is the upper half at the cell above, it is skipped so
                    // it is not handled twice.
                    if (pb.state().m_60734_() instanceof DoorBlock
                            && pb.state().m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.LOWER) {
                        // дверь ставится сразу двумя половинами
                        BlockState lower = pb.state();
                        BlockState upper = lower.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.UPPER);
                        sl.m_7731_(pb.pos(), lower, 2);
                        sl.m_7731_(pb.pos().m_7494_(), upper, 2);
                        sl.m_6289_(pb.pos(), lower.m_60734_());
                        sl.m_6289_(pb.pos().m_7494_(), upper.m_60734_());
                        if (buildIndex < plan.size() && plan.get(buildIndex).pos().equals(pb.pos().m_7494_())) {
                            buildIndex++;
                        }
                    } else if (!(pb.state().m_60734_() instanceof DoorBlock)) {
                        BlockState placeState = Block.m_49931_(pb.state(), sl, pb.pos());
                        sl.m_7731_(pb.pos(), placeState, 3);
                    }
                    // Each placement plays the block's place sound and swings the hand, and the
                    // settler looks at the cell. The return ends the step so only one block goes
                    // down.
                    sl.m_5594_(null, pb.pos(), pb.state().m_60827_().m_56777_(), SoundSource.BLOCKS, 0.7F, 1.0F);
                    this.m_21011_(InteractionHand.MAIN_HAND, true);
                    this.lookTargetPos = Vec3.m_82512_(pb.pos());
                    return;
                }
                // Reached when buildIndex has passed the whole plan: the hand is emptied, the
                // phase becomes 3 and the shared day data counts one more settler house and is
                // marked dirty so it is saved.
                this.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                settlePhase = 3;
                ShopDayData day = ShopEconomy.get(sl);
                day.settlerHouses++;
                day.m_77762_();
            }
            case 3 -> {
                if (houseOrigin == null) { this.setState(State.LEAVING); return; }
                // During a store visit the settler walks to the spawner, then stands within 4
                // blocks of it until storeVisitTicks runs out, commenting on 35% of the steps that
                // fall on a multiple of 80 game ticks.
                if (visitingStore) {
                    if (this.spawnerPos != null) {
                        if (this.distanceToSqrXZ(this.spawnerPos) > 16.0) {
                            if (this.m_21573_().m_26571_() || this.f_19797_ % 40 == 0) {
                                this.m_21573_().m_26519_(this.spawnerPos.m_123341_() + 0.5D, this.spawnerPos.m_123342_(),
                                        this.spawnerPos.m_123343_() + 0.5D, 0.85D);
                            }
                            return;
                        }
                        if (--storeVisitTicks > 0) {
                            if (this.f_19797_ % 80 == 0 && this.m_9236_().f_46441_.m_188501_() < 0.35F) {
                                this.leaveComment(true);
                            }
                            return;
                        }
                        visitingStore = false;
                        BlockPos hc = this.houseCenter();
                        this.m_21573_().m_26519_(hc.m_123341_() + 0.5D, hc.m_123342_(), hc.m_123343_() + 0.5D, 0.85D);
                        return;
                    }
                    // A visit without a spawner position is dropped and the settler goes back to
                    // strolling.
                    visitingStore = false;
                }
                // Idle strolls happen every 80 to 199 steps; in between the settler stands still.
                if (--idleStrollCd > 0) return;
                idleStrollCd = 80 + this.m_9236_().f_46441_.m_188503_(120);
                // Each stroll has a 12% chance of turning into a store visit of 180 to 399
                // standing steps.
                if (this.spawnerPos != null && this.m_9236_().f_46441_.m_188501_() < 0.12F) {
                    visitingStore = true;
                    storeVisitTicks = 180 + this.m_9236_().f_46441_.m_188503_(220);
                    this.m_21573_().m_26519_(this.spawnerPos.m_123341_() + 0.5D, this.spawnerPos.m_123342_(),
                            this.spawnerPos.m_123343_() + 0.5D, 0.85D);
                    return;
                }
                BlockPos hc = this.houseCenter();
                double ang = this.m_9236_().f_46441_.m_188500_() * Math.PI * 2.0;
                // Otherwise it wanders to a random point 2 to 6 blocks from the house centre at
                // speed 0.8.
                double r = 2.0 + this.m_9236_().f_46441_.m_188500_() * 4.0;
                this.m_21573_().m_26519_(hc.m_123341_() + 0.5D + Math.cos(ang) * r, hc.m_123342_(),
                        hc.m_123343_() + 0.5D + Math.sin(ang) * r, 0.8D);
            }
            default -> { }
        }
    }

    /**
     * Offsets the origin by half the width and depth. For example dims 7 by 5 give an offset of
     * (3, 0, 2). The style index is clamped to at least 0 so an unset style still has dimensions.
     */
    private BlockPos houseCenter() {
        int[] wd = NpcHouses.dims(Math.max(0, houseStyle));
        return houseOrigin.m_7918_(wd[0] / 2, 0, wd[1] / 2);
    }

    @Nullable
    private BlockPos findHouseSpot(ServerLevel sl, BlockPos around, int w, int d, int h) {
        BlockPos surface = null;
        // Scans down from 6 above to 5 below the given height for the first block with a collision
        // shape; the site's floor level is the cell above it.
        for (int y = around.m_123342_() + 6; y > around.m_123342_() - 6; --y) {
            BlockPos p = new BlockPos(around.m_123341_(), y, around.m_123343_());
            if (!sl.m_8055_(p).m_60812_(sl, p).m_83281_()) {
                surface = p.m_7494_();
                break;
            }
        }
        if (surface == null) return null;
        // The footprint is centred on the found column. For w 7 and d 5 the origin is 3 blocks to
        // one side and 2 to the other.
        BlockPos origin = surface.m_7918_(-w / 2, 0, -d / 2);
        if (this.spawnerPos != null) {
            // не строим вплотную к точке спавна и на пути от входа к ней
            double cx = origin.m_123341_() + w * 0.5;
            double cz = origin.m_123343_() + d * 0.5;
            // The clear radius grows with the house. For example a 7 by 9 footprint needs its
            // centre at least 10 + 4.5 = 14.5 blocks from the spawner.
            double safe = 10.0 + Math.max(w, d) * 0.5;
            if (horizontalDistanceSq(cx, cz, this.spawnerPos.m_123341_() + 0.5, this.spawnerPos.m_123343_() + 0.5) < safe * safe) {
                return null;
            }
            // The corridor runs from the customer spawn point, or the bus stop if that is unset,
            // to the spawner; a site with any test point within 5 blocks of that line is rejected.
            BlockPos entry = PlayerFirstJoinHandler.customerSpawnPoint;
            if (entry == null) entry = PlayerFirstJoinHandler.busStopPos;
            if (entry != null && footprintTouchesCorridor(origin, w, d, entry, this.spawnerPos, 5.0)) {
                return null;
            }
        }
        // Protected zones are loaded or created once per call from the level's saved data under a
        // fixed name.
        ProtectedZonesData zones = sl.m_8895_()
                .m_164861_(ProtectedZonesData::load, ProtectedZonesData::new, "shopmod_protected_zones");
        // Air is checked for the house height plus one layer, capped at 16 layers.
        int airH = Math.min(h + 1, 16);
        for (int dx = 0; dx < w; ++dx) {
            for (int dz = 0; dz < d; ++dz) {
                BlockPos ground = origin.m_7918_(dx, -1, dz);
                // Every column needs a block with a collision shape directly under the floor
                // level, so the house never overhangs air or fluid.
                if (sl.m_8055_(ground).m_60812_(sl, ground).m_83281_()) return null;
                for (int dy = 0; dy < airH; ++dy) {
                    BlockPos air = origin.m_7918_(dx, dy, dz);
                    if (!sl.m_8055_(air).m_247087_()) return null;
                    if (zones.isProtected(air.m_123341_(), air.m_123342_(), air.m_123343_())) return null;
                }
            }
        }
        return origin;
    }

    /**
     * Squared horizontal distance; callers compare it with squared limits to avoid a square root.
     */
    private static double horizontalDistanceSq(double ax, double az, double bx, double bz) {
        double dx = ax - bx;
        double dz = az - bz;
        return dx * dx + dz * dz;
    }

    /** Лежит ли угол или центр участка ближе {@code width} к отрезку a–b. */
    private static boolean footprintTouchesCorridor(BlockPos origin, int w, int d, BlockPos a, BlockPos b, double width) {
        double[][] points = {
                {origin.m_123341_(), origin.m_123343_()},
                {origin.m_123341_() + w, origin.m_123343_()},
                {origin.m_123341_(), origin.m_123343_() + d},
                {origin.m_123341_() + w, origin.m_123343_() + d},
                {origin.m_123341_() + w * 0.5, origin.m_123343_() + d * 0.5},
        };
        double ax = a.m_123341_() + 0.5;
        double az = a.m_123343_() + 0.5;
        double bx = b.m_123341_() + 0.5;
        double bz = b.m_123343_() + 0.5;
        double vx = bx - ax;
        double vz = bz - az;
        // The lower bound of lenSq keeps the division finite when a and b are the same block; then
        // t is 0 and every point is measured to a.
        double lenSq = Math.max(0.0001, vx * vx + vz * vz);
        for (double[] p : points) {
            // Worked example: a at (0.5, 0.5), b at (10.5, 0.5) and point (4, 3) give t = 0.35 and
            // a projection at (4, 0.5), so the distance is 2.5 and lies inside a width of 5.
            double t = Math.max(0.0, Math.min(1.0, ((p[0] - ax) * vx + (p[1] - az) * vz) / lenSq));
            double px = ax + vx * t;
            double pz = az + vz * t;
            if (horizontalDistanceSq(p[0], p[1], px, pz) <= width * width) return true;
        }
        return false;
    }

    // === 💗 СОСТОЯНИЕ ДЕЙСТВИЯ ===
    private void clearAction() {
        setActionType(ACTION_NONE);
        setActionProgressFloat(0.0F);
        actionDurationTicks = 0;
        actionElapsedTicks = 0;
    }

    /**
     * Restarts the progress from zero; the tick then advances it once per game tick until
     * durationTicks.
     */
    private void startAction(int type, int durationTicks) {
        setActionType(type);
        setActionProgressFloat(0.0F);
        actionDurationTicks = durationTicks;
        actionElapsedTicks = 0;
    }

    // === 💗 ТАЙМЕРЫ ===
    private int goingToShelfTryTicks = 0;
    /** 💗 Сколько раз подряд сбрасывали недостижимые полки, пока товар ещё есть. */
    private int noPathRetries = 0;

    /**
     * 💗 Первые тики после спавна навигация может не построить путь —
     * в это время полку недостижимой не помечаем.
     */
    private static final int    NAV_WARMUP_TICKS  = 60;

    /**
     * True only if the move request succeeded and the current path actually reaches its target. A
     * partial path that ends short of the approach cell counts as failure.
     */
    private boolean navHasFullPath(boolean moveOk) {
        net.minecraft.world.level.pathfinder.Path path = this.m_21573_().m_26570_();
        return moveOk && path != null && path.m_77403_();
    }

    // === 💗 СОСТОЯНИЯ ===
    private void tickGoingToShelf() {
        lookTargetPos = null;
        clearAction();
        // A full basket skips straight to the belt, which also covers a basket restored from NBT.
        if (this.basket.size() >= this.targetItemsToBuy) {
            this.setState(State.GOING_TO_BELT);
            goingToShelfTryTicks = 0;
            return;
        }
        if (this.currentShelfTarget != null && this.hasProductsOnShelf(this.currentShelfTarget)) {
            BlockPos approach = getApproachPos(this.currentShelfTarget);
            double distSq = this.distanceToSqrXZ(this.currentShelfTarget);
            double approachDistSq = this.distanceToSqrXZ(approach);
            boolean hasPath = !this.m_21573_().m_26571_();
            // Arrival is within 2 blocks of the shelf, within 1.5 of the approach cell, or within
            // 2 of the approach cell once navigation has stopped.
            boolean arrived = distSq < 4.0 || approachDistSq < 2.25 || (!hasPath && approachDistSq < 4.0);
            if (arrived) {
                this.setState(State.TAKING_FROM_SHELF);
                this.shelfTryTicks = 0;
                this.lookTargetPos = Vec3.m_82512_(this.currentShelfTarget).m_82520_(0.0, 0.5, 0.0);
                this.m_21573_().m_26573_();
                // Starting the 16-tick action together with a 16-step cooldown makes the action
                // finish (16 game ticks) before tickTakingFromShelf first runs (after about 32).
                this.startAction(ACTION_TAKING, 16);
                this.actionCooldown = 16;
                goingToShelfTryTicks = 0;
                return;
            }
            goingToShelfTryTicks++;
            // Repaths when navigation is idle, has no path, or every 20th step of the walk, which
            // picks up shelves whose surroundings changed.
            if (!hasPath || this.m_21573_().m_26570_() == null || (goingToShelfTryTicks % 20) == 0) {
                boolean ok = this.m_21573_().m_26519_(
                        approach.m_123341_() + 0.5D, approach.m_123342_(), approach.m_123343_() + 0.5D, 1.0D);
                if (!navHasFullPath(ok)) {
                    // 💗 на старте полку недостижимой не помечаем
                    if (this.f_19797_ < NAV_WARMUP_TICKS) { this.actionCooldown = 5; return; }
                    this.m_21573_().m_26573_();
                    unreachableShelves.add(this.currentShelfTarget);
                    this.currentShelfTarget = null;
                    goingToShelfTryTicks = 0;
                    this.actionCooldown = 2;
                    return;
                }
                noPathRetries = 0; // путь построился — сброс счётчика
            }
            // After 200 steps without arriving the target is dropped without marking it
            // unreachable, so it can be picked again.
            if (goingToShelfTryTicks > 200) { this.currentShelfTarget = null; goingToShelfTryTicks = 0; }
            this.actionCooldown = 5;
            return;
        }
        // Shelf searches are at least 10 steps apart.
        if (this.shelfSearchCooldown > 0) { this.shelfSearchCooldown--; this.actionCooldown = 2; return; }
        this.shelfSearchCooldown = 10;
        this.currentShelfTarget = this.pickRandomShelfWithProducts();
        if (this.currentShelfTarget == null) {
            // 💗 Товар есть, но все полки с ним помечены недостижимыми —
            // сбрасываем пометки и пробуем снова, не больше 10 раз подряд.
            if (this.hasAnyStockedShelf() && noPathRetries < 10) {
                noPathRetries++;
                unreachableShelves.clear();
                this.actionCooldown = 20;
                return;
            }
            // Giving up takes whatever is in the basket to the belt; an empty basket means
            // leaving.
            this.setState(this.basket.isEmpty() ? State.LEAVING : State.GOING_TO_BELT);
            return;
        }
        BlockPos approach = getApproachPos(this.currentShelfTarget);
        boolean ok = this.m_21573_().m_26519_(
                approach.m_123341_() + 0.5D, approach.m_123342_(), approach.m_123343_() + 0.5D, 1.0D);
        if (!navHasFullPath(ok)) {
            // During warm-up the shelf is dropped without a mark so the next search may pick it
            // again.
            if (this.f_19797_ < NAV_WARMUP_TICKS) { this.currentShelfTarget = null; this.actionCooldown = 5; return; }
            this.m_21573_().m_26573_(); unreachableShelves.add(this.currentShelfTarget); this.currentShelfTarget = null; this.actionCooldown = 2; return;
        }
        // A full path was found, so the failed-round counter starts over.
        noPathRetries = 0;
        goingToShelfTryTicks = 0;
        this.actionCooldown = 5;
    }

    /** Есть ли хоть одна полка с товаром (включая помеченные недостижимыми). */
    private boolean hasAnyStockedShelf() {
        // Counts shelves marked unreachable too, which lets tickGoingToShelf tell "no stock" from
        // "stock out of reach".
        for (BlockPos p : knownShelves) if (hasProductsOnShelf(p)) return true;
        return false;
    }

    /**
     * С шансом жалуется на товар из {@code StockedProductsData}, которого нет на полках:
     * иконка над головой NPC и штраф ближайшему игроку.
     */
    private void maybeComplainMissingProduct() {
        // With a 35% chance, picks one stocked product type found on no cached shelf, shows its
        // icon above the customer and fines the nearest player within 64 blocks.
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        if (sl.f_46441_.m_188501_() > MISSING_COMPLAIN_CHANCE) return;
        java.util.Set<ProductType> stocked = com.example.shopmod.economy.StockedProductsData.get(sl).getStocked();
        // Nothing registered as stocked or nothing missing means no icon, no fine and no sound.
        if (stocked.isEmpty()) return;
        java.util.List<ProductType> missing = new java.util.ArrayList<>();
        for (ProductType t : stocked) {
            if (!isProductInStock(t)) missing.add(t);
        }
        if (missing.isEmpty()) return;
        ProductType want = missing.get(sl.f_46441_.m_188503_(missing.size()));
        this.f_19804_.m_135381_(DATA_MISSING_PRODUCT, want.getId());
        this.missingShowTicks = MISSING_SHOW_TICKS;

        // штраф — четверть цены продажи, минимум $1
        int penalty = Math.max(1, want.getSellPrice() / 4);
        net.minecraft.world.entity.player.Player nearest = sl.m_45930_(this, 64.0D);
        if (nearest instanceof net.minecraft.server.level.ServerPlayer victim) {
            int bal = PlayerMoney.get(victim);
            // The balance is floored at 0, then the new value is re-read and synced so the client
            // shows the stored amount.
            PlayerMoney.set(victim, Math.max(0, bal - penalty));
            ModNetwork.CHANNEL.sendTo(new MoneySyncPacket(PlayerMoney.get(victim)), victim.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT);
            ModNetwork.CHANNEL.sendTo(
                    new FloatingTextPacket(this.m_20185_(), this.m_20186_() + this.m_20206_() + 0.9, this.m_20189_(),
                            "-$" + penalty, 0xFF5555),
                    victim.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT);
        }
        // 😠 Недовольный звук.
        sl.m_5594_(null, this.m_20183_(),
                net.minecraft.sounds.SoundEvents.f_12507_,
                net.minecraft.sounds.SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    /**
     * Checks every shelf in the shared cache; positions without a shelf block entity are skipped.
     */
    private boolean isProductInStock(ProductType type) {
        for (BlockPos shelfPos : com.example.shopmod.customer.CustomerSpawnManager.getShelfCache(this.m_9236_())) {
            BlockEntity be = this.m_9236_().m_7702_(shelfPos);
            if (be instanceof ShelfBlockEntity shelf && shelf.getProducts().contains(type)) return true;
        }
        return false;
    }

    /**
     * Game ticks left for the missing-product icon; counted down in the tick and not saved.
     */
    private int missingShowTicks = 0;

    /**
     * Waits for the taking action to finish, then takes one product. The shopper then either
     * returns to the shelf state with the same target for another item or heads to the belt once
     * the basket is full.
     */
    private void tickTakingFromShelf() {
        if (this.currentShelfTarget == null) {
            this.setState(State.GOING_TO_SHELF);
            this.shelfTryTicks = 0;
            this.clearAction();
            return;
        }

        this.lookTargetPos = Vec3.m_82512_(this.currentShelfTarget).m_82520_(0.0, 0.5, 0.0);
        // This only has an effect when a belt target is already set; otherwise it returns at once.
        this.snapToBeltLevel();
        if (!this.m_21573_().m_26571_()) {
            this.m_21573_().m_26573_();
        }
        ++this.shelfTryTicks;
        // After 200 steps the shelf is abandoned and the shopper searches again.
        if (this.shelfTryTicks > 200) {
            this.currentShelfTarget = null;
            this.setState(State.GOING_TO_SHELF);
            this.shelfTryTicks = 0;
            this.clearAction();
            return;
        }
        // The action timer runs in game ticks, so this normally passes on the first step after the
        // cooldown set on arrival.
        if (this.actionElapsedTicks < this.actionDurationTicks) return;

        BlockEntity be = this.m_9236_().m_7702_(this.currentShelfTarget);
        if (be instanceof ShelfBlockEntity shelf) {
            ProductType taken = this.takeProductFromShelf(shelf);
            if (taken != null) {
                this.shelfTryTicks = 0;
                this.basket.add(taken);
                this.clearAction();

                this.actionCooldown = 4;
                // 💛 Одна проверка отсутствующих товаров за визит.
                if (!missingCheckDone) {
                    // The flag is not saved, so the complaint roll happens at most once per loaded
                    // mob, after its first successful take.
                    missingCheckDone = true;
                    maybeComplainMissingProduct();
                }
                if (this.basket.size() >= this.targetItemsToBuy) {
                    this.setState(State.GOING_TO_BELT);
                    this.lookTargetPos = null;
                } else {
                    this.setState(State.GOING_TO_SHELF);
                    // If the shelf still has stock the shopper keeps it as target with 60%
                    // probability; an empty shelf is always dropped.
                    if (!shelf.hasAnyProduct() || this.m_9236_().f_46441_.m_188501_() > 0.6F) {
                        this.currentShelfTarget = null;
                        this.lookTargetPos = null;
                    }
                }
                return;
            }
        }
        // Reached when the block is no longer a shelf or the take returned null; the shopper
        // searches again from scratch.
        this.setState(State.GOING_TO_SHELF);
        this.currentShelfTarget = null;
        this.shelfTryTicks = 0;
        this.clearAction();
        this.lookTargetPos = null;
    }

    /**
     * Finds and reserves a belt, then walks to the customer side of it. If another customer holds
     * the belt, it asks for a queue cell and switches to queueing.
     */
    private void tickGoingToBelt() {
        this.lookTargetPos = null;
        this.clearAction();
        if (this.basket.isEmpty()) { this.setState(State.LEAVING); return; }

        if (this.beltTarget == null) {
            this.beltTarget = this.findNearestBelt();
            // No belt within the search box means the customer leaves, keeping its basket.
            if (this.beltTarget == null) { this.setState(State.LEAVING); return; }
        }

        BlockEntity be = this.m_9236_().m_7702_(this.beltTarget);
        if (be instanceof CashierBeltBlockEntity belt) {
            ++this.beltTryTicks;
            // After 600 steps the customer gives up, releases the belt and leaves.
            if (this.beltTryTicks > 600) { belt.releaseBy(this); this.setState(State.LEAVING); this.beltTryTicks = 0; return; }

            // tryReserveBy is called again on every step while walking, so a customer that already
            // holds the belt must keep succeeding for the walk to continue.
            if (belt.tryReserveBy(this)) {
                BlockPos approach = getBeltApproachPos(this.beltTarget);
                double distToBeltSq = this.distanceToSqrXZ(this.beltTarget);
                double distToApproachSq = this.distanceToSqrXZ(approach);
                boolean hasPath = !this.m_21573_().m_26571_();
                // Arrival is within about 0.7 blocks of the approach cell, 1.2 of the belt, or 2
                // of the belt once navigation has stopped.
                boolean arrived = distToApproachSq < 0.5 || distToBeltSq < 1.5 || (!hasPath && distToBeltSq < 4.0);
                if (arrived) {
                    this.setState(State.PUTTING_ON_BELT);
                    this.beltTryTicks = 0;
                    this.actionCooldown = 2;
                    this.m_21573_().m_26573_();
                    this.snapToBeltLevel();
                } else {
                    if (!hasPath || this.m_21573_().m_26570_() == null) {
                        boolean ok = this.m_21573_().m_26519_(
                                approach.m_123341_() + 0.5D, approach.m_123342_(), approach.m_123343_() + 0.5D, 1.0D);
                        if (!ok) {
                            // If no path to the approach cell can be started, the mob walks at the
                            // belt block itself and relies on the wider arrival checks.
                            this.m_21573_().m_26519_(beltTarget.m_123341_() + 0.5D, beltTarget.m_123342_(), beltTarget.m_123343_() + 0.5D, 1.0D);
                        }
                    }
                    this.actionCooldown = 5;
                }
            } else {
                // A null queue cell still switches to queueing; the mob then waits where it
                // stands.
                this.queueStandPos = belt.reserveQueueSlot(this);
                if (this.queueStandPos != null) {
                    this.m_21573_().m_26519_(
                            this.queueStandPos.m_123341_() + 0.5D, this.queueStandPos.m_123342_(), this.queueStandPos.m_123343_() + 0.5D, 0.8D);
                }
                this.setState(State.WAITING_IN_QUEUE);
                this.queueWaitTicks = 0;
                this.actionCooldown = 10;
            }
            return;
        }
        this.setState(State.LEAVING);
    }

    /**
     * Waits for the belt, retrying the reservation every 10 steps and moving when the belt hands
     * out a different queue cell. It gives up after 1200 steps.
     */
    private void tickWaitingInQueue() {
        this.lookTargetPos = null;
        this.clearAction();

        if (this.beltTarget == null) { this.setState(State.LEAVING); return; }
        BlockEntity be = this.m_9236_().m_7702_(this.beltTarget);
        if (be instanceof CashierBeltBlockEntity belt) {
            ++this.queueWaitTicks;
            if (this.queueWaitTicks > 1200) { this.setState(State.LEAVING); this.queueWaitTicks = 0; return; }

            if (belt.tryReserveBy(this)) {
                this.setState(State.GOING_TO_BELT);
                this.queueWaitTicks = 0;
                // No cooldown, so the walk to the belt starts on the very next behaviour step.
                this.actionCooldown = 0;
            } else {
                BlockPos newStand = belt.reserveQueueSlot(this);
                if (newStand != null && !newStand.equals(this.queueStandPos)) {
                    this.queueStandPos = newStand;
                    this.m_21573_().m_26519_(
                            this.queueStandPos.m_123341_() + 0.5D, this.queueStandPos.m_123342_(), this.queueStandPos.m_123343_() + 0.5D, 0.8D);
                }
                this.actionCooldown = 10;
            }
            return;
        }
        this.setState(State.LEAVING);
    }

    /**
     * Lays basket items onto the belt one per 14-tick action, adding each price to the payment. An
     * empty basket marks the belt ready and switches to waiting for payment.
     */
    private void tickPuttingOnBelt() {
        if (this.beltTarget == null) { this.setState(State.LEAVING); return; }
        BlockEntity be = this.m_9236_().m_7702_(this.beltTarget);
        if (be instanceof CashierBeltBlockEntity belt) {
            this.lookTargetPos = Vec3.m_82512_(this.beltTarget).m_82520_(0.0, 0.5, 0.0);
            this.snapToBeltLevel();
            if (!this.m_21573_().m_26571_()) this.m_21573_().m_26573_();

            if (this.basket.isEmpty()) {
                this.setState(State.WAITING_FOR_PAYMENT);
                // The belt is marked ready before the comment, and only once, because the state
                // changes here.
                belt.markReadyForPayment(this);
                this.clearAction();
                this.lookTargetPos = null;
                this.actionCooldown = 0;
                // 💬 50/50 random комментарий игроку после выкладки всех товаров.
                this.leaveComment();
                return;
            }

            if (this.getActionType() != ACTION_PUTTING) this.startAction(ACTION_PUTTING, 14);
            if (this.actionElapsedTicks < this.actionDurationTicks) return;

            // The item leaves the basket and is charged first; both steps are undone if the belt
            // refuses it, so basket and payment stay consistent.
            ProductType p = this.basket.remove(0);
            this.paymentAmount += p.getSellPrice();

            // The belt's product count before the add is sent as the slot index for the
            // client-side effect.
            int slot = belt.getProducts().size();
            if (!belt.addProduct(p)) {
                this.basket.add(0, p);
                this.paymentAmount -= p.getSellPrice();
                this.clearAction();
                this.actionCooldown = 10;

                return;
            }

            if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                try {
                    // Players tracking the belt's chunk get a packet to animate the product from
                    // the computed hand point to the belt. Any exception is printed and swallowed
                    // so the tick continues.
                    net.minecraft.world.level.chunk.LevelChunk chunk = sl.m_46745_(this.beltTarget);
                    double[] hand = this.computeRightHandPos();
                    com.example.shopmod.network.ModNetwork.CHANNEL.send(
                            net.minecraftforge.network.PacketDistributor.TRACKING_CHUNK.with(() -> chunk),
                            new com.example.shopmod.network.packets.SpawnProductsToBeltPacket(
                                    hand[0], hand[1], hand[2], this.beltTarget, p, slot));
                } catch (Exception e) { e.printStackTrace(); }
            }

            this.clearAction();
            // The next item starts after 4 steps; clearing the action makes the next step start a
            // fresh 14-tick put.
            this.actionCooldown = 4;

            return;
        }
        this.setState(State.LEAVING);
    }

    /**
     * Hand point from body yaw: 0.35 along (cos yaw, sin yaw) and 0.45 along (-sin yaw, cos yaw),
     * at three quarters of the body height minus 0.15. At yaw 0 that is x + 0.35 and z + 0.45.
     */
    private double[] computeRightHandPos() {
        double shoulderY = this.m_20186_() + this.m_20206_() * 0.75;
        float bodyYawRad = (float) Math.toRadians(this.f_20883_);

        double sideOffset = 0.35;
        double forwardOffset = 0.45;
        double rightX = Math.cos(bodyYawRad);
        double rightZ = Math.sin(bodyYawRad);
        double forwardX = -Math.sin(bodyYawRad);
        double forwardZ = Math.cos(bodyYawRad);

        double handX = this.m_20185_() + rightX * sideOffset + forwardX * forwardOffset;
        double handZ = this.m_20189_() + rightZ * sideOffset + forwardZ * forwardOffset;
        double handY = shoulderY - 0.15;

        return new double[]{handX, handY, handZ};
    }

    /**
     * Payment itself happens in the right-click handler. This step only leaves if the payment was
     * somehow zero, releasing the belt first.
     */
    private void tickWaitingForPayment() {
        this.lookTargetPos = null;
        this.clearAction();
        if (this.beltTarget == null) { this.setState(State.LEAVING); return; }
        BlockEntity be = this.m_9236_().m_7702_(this.beltTarget);
        if (be instanceof CashierBeltBlockEntity belt) {
            if (this.paymentAmount <= 0) {
                belt.releaseBy(this);
                this.setState(State.LEAVING);
            }
            return;
        }
        this.setState(State.LEAVING);
    }

    /**
     * Walks back to the spawner and discards the mob on arrival, after 600 steps, or at once when
     * there is no spawner.
     */
    private void tickLeaving() {
        this.lookTargetPos = null;
        this.clearAction();

        if (this.spawnerPos == null) { this.m_146870_(); return; }

        ++this.leavingTotalTicks;
        if (this.leavingTotalTicks > 600) { this.m_146870_(); return; }

        // Within about 1.4 blocks (2 squared) of the spawner counts as home.
        if (this.distanceToSqrXZ(this.spawnerPos) < 2.0) { this.m_146870_(); return; }

        if (this.leavingRepathCooldown > 0) { --this.leavingRepathCooldown; return; }

        // Repaths every 20 steps while navigation works. A failed or finished path tries one
        // detour cell and waits 40 steps before retrying the spawner.
        boolean ok = this.m_21573_().m_26519_(
                this.spawnerPos.m_123341_() + 0.5D, this.spawnerPos.m_123342_(), this.spawnerPos.m_123343_() + 0.5D, 1.1D);
        if (!ok || this.m_21573_().m_26571_()) {
            BlockPos detour = this.findDetourPoint();
            if (detour != null) {
                this.m_21573_().m_26519_(detour.m_123341_() + 0.5D, detour.m_123342_(), detour.m_123343_() + 0.5D, 1.0D);
            }
            this.leavingRepathCooldown = 40;
        } else {
            this.leavingRepathCooldown = 20;
        }
    }

    /**
     * Tries five cells near the mob biased toward the spawner, each at the same level, one up and
     * one down. For example dx 10 and dz -4 give signs (1, -1) and offsets (3,0), (0,-3), (3,-3),
     * (2,1), (-1,-2).
     */
    @Nullable
    private BlockPos findDetourPoint() {
        BlockPos origin = this.m_20183_();
        if (this.spawnerPos == null) return null;
        double dx = this.spawnerPos.m_123341_() - origin.m_123341_();
        double dz = this.spawnerPos.m_123343_() - origin.m_123343_();
        double len = Math.sqrt(dx * dx + dz * dz);
        // Already standing within half a block of the spawner column means no detour.
        if (len < 0.5) return null;

        int sx = (int) Math.signum(dx);
        int sz = (int) Math.signum(dz);

        int[][] offsets = {
                {3 * sx, 0},
                {0, 3 * sz},
                {3 * sx, 3 * sz},
                {2 * sx, -1 * sz},
                {-1 * sx, 2 * sz},
        };
        for (int[] off : offsets) {
            BlockPos p = origin.m_7918_(off[0], 0, off[1]);
            if (this.isStandable(p)) return p;
            if (this.isStandable(p.m_7494_())) return p.m_7494_();
            if (this.isStandable(p.m_7495_())) return p.m_7495_();
        }
        return null;
    }

    // === 💗 ВСПОМОГАТЕЛЬНЫЕ ===
    private double distanceToSqrXZ(BlockPos pos) {
        double dx = pos.m_123341_() + 0.5 - this.m_20185_();
        double dz = pos.m_123343_() + 0.5 - this.m_20189_();
        return dx * dx + dz * dz;
    }

    /**
     * Sets the mob's height to the belt approach cell's floor when it differs by more than 0.05,
     * without moving it horizontally. Nothing happens without a belt target.
     */
    private void snapToBeltLevel() {
        if (this.beltTarget == null) return;
        BlockPos approach = getBeltApproachPos(this.beltTarget);
        double targetY = approach.m_123342_();
        if (Math.abs(this.m_20186_() - targetY) > 0.05) {
            this.m_6034_(this.m_20185_(), targetY, this.m_20189_());
        }
    }

    /**
     * A cell is standable when the block below is not air and both the cell and the one above have
     * no collision shape, which leaves room for a two-block-tall mob.
     */
    private boolean isStandable(BlockPos pos) {
        net.minecraft.world.level.block.state.BlockState below = this.m_9236_().m_8055_(pos.m_7495_());
        net.minecraft.world.level.block.state.BlockState here = this.m_9236_().m_8055_(pos);
        net.minecraft.world.level.block.state.BlockState above = this.m_9236_().m_8055_(pos.m_7494_());
        return !below.m_60795_()
                && here.m_60812_(this.m_9236_(), pos).m_83281_()
                && above.m_60812_(this.m_9236_(), pos.m_7494_()).m_83281_();
    }

    /**
     * Chooses where to stand to reach a shelf. It checks six cells in front of and beside the
     * shelf, each shifted up or down one if needed, and keeps the reachable one nearest the mob.
     * Otherwise it takes the first standable one ignoring reachability, and finally the cell in
     * front.
     */
    private BlockPos getApproachPos(BlockPos shelfPos) {
        net.minecraft.world.level.block.state.BlockState st = this.m_9236_().m_8055_(shelfPos);
        // Blocks without the shelf facing property are treated as facing north.
        Direction facing = Direction.NORTH;
        if (st.m_61138_(com.example.shopmod.block.ShelfBlock.FACING)) {
            facing = st.m_61143_(com.example.shopmod.block.ShelfBlock.FACING);
        }
        BlockPos origin = this.m_20183_();

        List<BlockPos> candidates = new ArrayList<>();
        candidates.add(shelfPos.m_121945_(facing));
        candidates.add(shelfPos.m_121945_(facing).m_121945_(facing));
        candidates.add(shelfPos.m_121945_(facing).m_121945_(facing.m_122427_()));
        candidates.add(shelfPos.m_121945_(facing).m_121945_(facing.m_122428_()));
        candidates.add(shelfPos.m_121945_(facing.m_122427_()));
        candidates.add(shelfPos.m_121945_(facing.m_122428_()));

        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;
        for (BlockPos cand0 : candidates) {
            BlockPos cand = cand0;
            if (!this.isStandable(cand)) {
                if (this.isStandable(cand.m_7494_())) cand = cand.m_7494_();
                else if (this.isStandable(cand.m_7495_())) cand = cand.m_7495_();
                else continue;
            }
            // Each candidate costs a full path search, so this method is among the more expensive
            // calls per step.
            if (!this.isReachable(cand)) continue;
            // Squared distance to the mob's own block, which is enough for ranking candidates.
            double dist = cand.m_123331_(origin);
            if (dist < bestScore) { bestScore = dist; best = cand; }
        }
        if (best != null) return best;

        for (BlockPos cand : candidates) {
            if (this.isStandable(cand)) return cand;
            if (this.isStandable(cand.m_7494_())) return cand.m_7494_();
            if (this.isStandable(cand.m_7495_())) return cand.m_7495_();
        }
        return shelfPos.m_121945_(facing);
    }

    /**
     * A path must exist and reach the exact cell; a partial path counts as unreachable.
     */
    private boolean isReachable(BlockPos target) {
        net.minecraft.world.level.pathfinder.Path path =
                this.m_21573_().m_7864_(target, 0);
        if (path == null) return false;
        if (path.m_77403_()) return true;
        return false;
    }

    /**
     * Samples the straight line between the two blocks at the start's height every half block. For
     * example a distance of 3 gives 6 samples; each sample passes if either that cell or the one
     * above is walkable.
     */
    private boolean hasLineOfWalk(BlockPos from, BlockPos to) {
        double dx = to.m_123341_() - from.m_123341_();
        double dz = to.m_123343_() - from.m_123343_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        int steps = (int) Math.ceil(dist * 2.0);
        if (steps <= 0) return true;
        for (int i = 1; i <= steps; ++i) {
            double t = (double) i / steps;
            int cx = (int) Math.round(from.m_123341_() + dx * t);
            int cz = (int) Math.round(from.m_123343_() + dz * t);
            BlockPos p = new BlockPos(cx, from.m_123342_(), cz);
            if (!this.isWalkableThrough(p) && !this.isWalkableThrough(p.m_7494_())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walkable means no collision in this cell or the cell above; the floor is not checked.
     */
    private boolean isWalkableThrough(BlockPos pos) {
        net.minecraft.world.level.block.state.BlockState here = this.m_9236_().m_8055_(pos);
        net.minecraft.world.level.block.state.BlockState above = this.m_9236_().m_8055_(pos.m_7494_());
        return here.m_60812_(this.m_9236_(), pos).m_83281_()
                && above.m_60812_(this.m_9236_(), pos.m_7494_()).m_83281_();
    }

    /**
     * The customer stands on the side opposite the belt's facing, in front of the belt or of its
     * neighbour in the clockwise direction, whichever is standable and nearest. Otherwise any
     * standable side is used, and the customer-side cell is returned if none is.
     */
    private BlockPos getBeltApproachPos(BlockPos beltPos) {
        net.minecraft.world.level.block.state.BlockState st = this.m_9236_().m_8055_(beltPos);
        Direction facing = Direction.NORTH;
        if (st.m_61138_(com.example.shopmod.block.CashierBeltBlock.FACING)) {
            facing = st.m_61143_(com.example.shopmod.block.CashierBeltBlock.FACING);
        }
        Direction customerSide = facing.m_122424_();
        Direction along = facing.m_122427_();

        BlockPos[] preferred = {
                beltPos.m_121945_(customerSide),
                beltPos.m_121945_(along).m_121945_(customerSide),
        };
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        BlockPos origin = this.m_20183_();
        for (BlockPos cand : preferred) {
            if (this.isStandable(cand)) {
                double dist = cand.m_123331_(origin);
                if (dist < bestDist) { bestDist = dist; best = cand; }
            }
        }
        if (best == null) {
            Direction[] fallback = {customerSide, facing.m_122427_(), facing.m_122428_(), facing};
            for (Direction d : fallback) {
                BlockPos cand = beltPos.m_121945_(d);
                if (this.isStandable(cand)) {
                    double dist = cand.m_123331_(origin);
                    if (dist < bestDist) { bestDist = dist; best = cand; }
                }
            }
        }
        return best != null ? best : beltPos.m_121945_(customerSide);
    }

    /**
     * Positions that no longer hold a shelf block entity count as empty.
     */
    private boolean hasProductsOnShelf(BlockPos pos) {
        BlockEntity be = this.m_9236_().m_7702_(pos);
        if (be instanceof ShelfBlockEntity shelf) return shelf.hasAnyProduct();
        return false;
    }

    @Nullable
    private BlockPos pickRandomShelfWithProducts() {
        this.refreshShelvesCacheIfNeeded();
        if (this.knownShelves.isEmpty()) return null;
        List<BlockPos> ok = new ArrayList<>();
        for (BlockPos p : this.knownShelves) {
            if (this.unreachableShelves.contains(p)) continue;
            if (!this.hasProductsOnShelf(p)) continue;
            ok.add(p);
        }
        if (ok.isEmpty()) return null;
        return ok.get(this.m_9236_().f_46441_.m_188503_(ok.size()));
    }

    /**
     * Rebuilds the shelf list from the shared cache every 200 calls, also clearing the unreachable
     * marks. Only when the cache is empty does it scan 97 by 9 by 97 blocks around the mob, which
     * is 84,681 block lookups.
     */
    private void refreshShelvesCacheIfNeeded() {
        // A non-empty list younger than 200 calls is kept; an empty list is rebuilt on every call.
        if (!this.knownShelves.isEmpty() && this.shelvesCacheAge < 200) { this.shelvesCacheAge++; return; }
        this.shelvesCacheAge = 0;
        this.knownShelves.clear();
        this.unreachableShelves.clear();
        this.knownShelves.addAll(com.example.shopmod.customer.CustomerSpawnManager.getShelfCache(this.m_9236_()));
        if (!this.knownShelves.isEmpty()) return;
        BlockPos origin = this.m_20183_();
        int r = 48;
        for (int dx = -r; dx <= r; ++dx) {
            for (int dy = -4; dy <= 4; ++dy) {
                for (int dz = -r; dz <= r; ++dz) {
                    BlockPos p = origin.m_7918_(dx, dy, dz);
                    net.minecraft.world.level.block.state.BlockState st = this.m_9236_().m_8055_(p);
                    if (st.m_60734_() instanceof com.example.shopmod.block.ShelfBlock) {
                        this.knownShelves.add(p.m_7949_());
                    }
                }
            }
        }
    }

    @Nullable
    private BlockPos findNearestBelt() {
        BlockPos origin = this.m_20183_();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        int r = 32;
        for (int dx = -r; dx <= r; ++dx) {
            for (int dy = -4; dy <= 4; ++dy) {
                for (int dz = -r; dz <= r; ++dz) {
                    BlockPos p = origin.m_7918_(dx, dy, dz);
                    net.minecraft.world.level.block.state.BlockState st = this.m_9236_().m_8055_(p);
                    if (st.m_60734_() instanceof com.example.shopmod.block.CashierBeltBlock) {
                        double dist = p.m_123331_(origin);
                        if (dist < bestDist) { bestDist = dist; best = p.m_7949_(); }
                    }
                }
            }
        }
        return best;
    }

    @Nullable
    private BlockPos findNearestCashRegister() {
        BlockPos origin = this.m_20183_();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        int r = 32;
        for (int dx = -r; dx <= r; ++dx) {
            for (int dy = -4; dy <= 4; ++dy) {
                for (int dz = -r; dz <= r; ++dz) {
                    BlockPos p = origin.m_7918_(dx, dy, dz);
                    net.minecraft.world.level.block.state.BlockState st = this.m_9236_().m_8055_(p);
                    if (st.m_60734_() instanceof com.example.shopmod.block.CashRegisterBlock) {
                        double dist = p.m_123331_(origin);
                        if (dist < bestDist) { bestDist = dist; best = p.m_7949_(); }
                    }
                }
            }
        }
        return best;
    }

    // === 💗 NBT ===
    @Override
    public void m_7380_(CompoundTag tag) {
        // Saves state, payment, target count, skin, spawner and belt, visitor type, house data and
        // basket. Shelf targets, cooldowns and timers are not saved, so they restart from their
        // defaults after loading.
        super.m_7380_(tag);
        tag.m_128359_("State", this.state.name());
        tag.m_128405_("PaymentAmount", this.paymentAmount);
        tag.m_128405_("TargetItems", this.targetItemsToBuy);
        tag.m_128405_("SkinId", this.getSkinId());
        if (this.spawnerPos != null) tag.m_128356_("Spawner", this.spawnerPos.m_121878_());
        if (this.beltTarget != null) tag.m_128356_("BeltTarget", this.beltTarget.m_121878_());
        tag.m_128359_("VisitorType", visitorType.name());
        if (houseOrigin != null) tag.m_128356_("HouseOrigin", houseOrigin.m_121878_());
        tag.m_128405_("HouseStyle", houseStyle);
        tag.m_128405_("SettlePhase", settlePhase);
        tag.m_128405_("BuildIndex", buildIndex);
        tag.m_128379_("VisitingStore", visitingStore);
        tag.m_128405_("StoreVisitTicks", storeVisitTicks);
        net.minecraft.nbt.ListTag basketTag = new net.minecraft.nbt.ListTag();
        // Basket items are stored by enum name, so renaming a ProductType constant drops that item
        // on load.
        for (ProductType p : this.basket) basketTag.add(net.minecraft.nbt.StringTag.m_129297_(p.name()));
        tag.m_128365_("Basket", basketTag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Restores saved values; unknown state, visitor type or product names are skipped and the
        // current value kept.
        super.m_7378_(tag);
        if (tag.m_128441_("State")) {
            // Loading through setState also updates the synced state for clients.
            try { this.setState(State.valueOf(tag.m_128461_("State"))); } catch (Exception ignored) { }
        }
        if (tag.m_128441_("PaymentAmount")) this.paymentAmount = tag.m_128451_("PaymentAmount");
        if (tag.m_128441_("TargetItems")) this.targetItemsToBuy = tag.m_128451_("TargetItems");
        if (tag.m_128441_("SkinId")) this.setSkinId(tag.m_128451_("SkinId"));
        if (tag.m_128441_("Spawner")) this.spawnerPos = BlockPos.m_122022_(tag.m_128454_("Spawner"));
        // The belt target is replaced even when absent, so a stale position is never kept.
        this.beltTarget = tag.m_128441_("BeltTarget") ? BlockPos.m_122022_(tag.m_128454_("BeltTarget")) : null;
        if (tag.m_128441_("VisitorType")) {
            try { visitorType = VisitorType.valueOf(tag.m_128461_("VisitorType")); } catch (Exception ignored) { }
        }
        houseOrigin = tag.m_128441_("HouseOrigin") ? BlockPos.m_122022_(tag.m_128454_("HouseOrigin")) : null;
        // A missing style key restores -1 so phase 0 picks a style; the other settler fields read
        // as 0 or false when absent.
        houseStyle = tag.m_128441_("HouseStyle") ? tag.m_128451_("HouseStyle") : -1;
        settlePhase = tag.m_128451_("SettlePhase");
        buildIndex = tag.m_128451_("BuildIndex");
        visitingStore = tag.m_128471_("VisitingStore");
        storeVisitTicks = tag.m_128451_("StoreVisitTicks");
        this.basket.clear();
        if (tag.m_128441_("Basket")) {
            // Tag type 8 selects string entries, matching how the basket was written.
            net.minecraft.nbt.ListTag basketTag = tag.m_128437_("Basket", 8);
            for (int i = 0; i < basketTag.size(); ++i) {
                try { this.basket.add(ProductType.valueOf(basketTag.m_128778_(i))); } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Returns false for every distance.
     */
    public boolean m_6785_(double distance) { return false; }

    /**
     * Delegates to the parent unchanged.
     */
    @Override
    protected net.minecraft.world.phys.AABB m_142242_() { return super.m_142242_(); }

}
