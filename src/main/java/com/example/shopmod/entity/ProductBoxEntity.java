/*
 * A physics-driven box entity with four synced values: open flag, product type id, remaining uses
 * and empty flag. The setters keep an empty box closed with zero uses. The update method applies
 * gravity, bounce and drag, and steps openProgress toward the open flag. Interacting either
 * toggles the open state or, when the player is sneaking, turns the box back into a BoxItem stack
 * carrying its uses and empty flag. The same four values plus openProgress are saved and loaded
 * under matching tag keys.
 */
package com.example.shopmod.entity;

import com.example.shopmod.ProductType;
import com.example.shopmod.init.ModEntities;
import com.example.shopmod.init.ModItems;
import com.example.shopmod.item.BoxItem;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ProductBoxEntity extends Entity {

    /**
     * OPEN is the target state; openProgress trails it one step per update.
     */
    private static final EntityDataAccessor<Boolean> OPEN =
            SynchedEntityData.m_135353_(ProductBoxEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Stores ProductType.getId() and is turned back into a type through ProductType.byId.
     */
    private static final EntityDataAccessor<Integer> PRODUCT_TYPE_ID =
            SynchedEntityData.m_135353_(ProductBoxEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> USES_LEFT =
            SynchedEntityData.m_135353_(ProductBoxEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> EMPTY =
            SynchedEntityData.m_135353_(ProductBoxEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Moves between 0 and 1 by SPEED per update, so a full open or close takes 20 updates.
     */
    public float openProgress = 0.0f;
    /**
     * Holds the value from before the latest step, so the two fields bracket one update of
     * movement.
     */
    public float openProgressOld = 0.0f;
    private static final float SPEED = 0.05f;

    public ProductBoxEntity(EntityType<? extends ProductBoxEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = true;
    }

    public ProductBoxEntity(Level level, double x, double y, double z) {
        this(ModEntities.PRODUCT_BOX.get(), level);
        this.m_6034_(x, y, z);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OPEN, false);
        this.f_19804_.m_135372_(PRODUCT_TYPE_ID, 0);
        // A new box starts full, with BoxItem.MAX_USES uses, closed and not empty.
        this.f_19804_.m_135372_(USES_LEFT, BoxItem.MAX_USES);
        this.f_19804_.m_135372_(EMPTY, false);
    }

    public boolean isOpen() { return this.f_19804_.m_135370_(OPEN); }
    public void setOpen(boolean open) {
        // Closing is always allowed; only opening is blocked for an empty box.
        if (open && isEmpty()) return; // Never open an empty shell
        this.f_19804_.m_135381_(OPEN, open);
    }
    public void toggle() { setOpen(!isOpen()); }

    public ProductType getProductType() {
        return ProductType.byId(this.f_19804_.m_135370_(PRODUCT_TYPE_ID));
    }
    public void setProductType(ProductType type) {
        this.f_19804_.m_135381_(PRODUCT_TYPE_ID, type.getId());
    }

    public int getUsesLeft() { return this.f_19804_.m_135370_(USES_LEFT); }
    /**
     * Negative input is clamped, and reaching zero also marks the box empty. For example,
     * setUsesLeft(-3) stores 0, sets EMPTY and closes the box.
     */
    public void setUsesLeft(int v) {
        if (v < 0) v = 0;
        this.f_19804_.m_135381_(USES_LEFT, v);
        if (v <= 0) setEmpty(true);
    }

    public boolean isEmpty() { return this.f_19804_.m_135370_(EMPTY); }
    /**
     * Setting the flag forces the box closed with zero uses. Clearing it leaves OPEN and USES_LEFT
     * as they are.
     */
    public void setEmpty(boolean v) {
        this.f_19804_.m_135381_(EMPTY, v);
        if (v) {
            this.f_19804_.m_135381_(OPEN, false);
            this.f_19804_.m_135381_(USES_LEFT, 0);
        }
    }

    /**
     * Consume 1 use. Returns true if now empty.
     */
    public boolean consumeUse() {
        // An already empty box is reported as empty again and its uses are not changed.
        if (isEmpty()) return true;
        // Example: with 1 use left, left becomes 0 and the box is emptied; with 5 left, it becomes
        // 4 and the method returns false.
        int left = getUsesLeft() - 1;
        if (left <= 0) {
            setUsesLeft(0);
            setEmpty(true);
            return true;
        }
        // Writes the value directly because it is known to be positive, so none of setUsesLeft's
        // empty handling applies.
        this.f_19804_.m_135381_(USES_LEFT, left);
        return false;
    }

    @Override public boolean m_6087_() { return true; }
    @Override public boolean m_6094_() { return true; }

    @Override
    public void m_5997_(double dx, double dy, double dz) {
        // The push is added to the current velocity rather than replacing it, so pushes within the
        // same update add up.
        this.m_20256_(this.m_20184_().m_82520_(dx, dy, dz));
        this.f_19812_ = true;
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        // When ProductTypeId is missing, m_128451_ yields 0, the same id m_8097_ uses by default.
        setProductType(ProductType.byId(compound.m_128451_("ProductTypeId")));
        // Older tags without UsesLeft are treated as a full box.
        if (compound.m_128441_("UsesLeft")) {
            this.f_19804_.m_135381_(USES_LEFT, compound.m_128451_("UsesLeft"));
        } else {
            this.f_19804_.m_135381_(USES_LEFT, BoxItem.MAX_USES);
        }
        // Without an Empty key the current EMPTY value is kept, and USES_LEFT written above is not
        // checked against it.
        if (compound.m_128441_("Empty")) {
            this.f_19804_.m_135381_(EMPTY, compound.m_128471_("Empty"));
        }
        boolean open = compound.m_128471_("Open");
        // Repeats the setter rule that an empty box cannot be open, since the flags are written
        // here directly and not through setOpen.
        if (isEmpty()) open = false;
        this.f_19804_.m_135381_(OPEN, open);
        this.openProgress = compound.m_128457_("OpenProgress");
        // Both progress fields start equal, so the first step after loading moves from the saved
        // value.
        this.openProgressOld = this.openProgress;
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128379_("Open", isOpen());
        compound.m_128350_("OpenProgress", openProgress);
        compound.m_128405_("ProductTypeId", getProductType().getId());
        compound.m_128405_("UsesLeft", getUsesLeft());
        compound.m_128379_("Empty", isEmpty());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Unless m_20068_ is true, 0.04 is taken from the vertical velocity each update before the
        // move.
        if (!this.m_20068_()) this.m_20256_(this.m_20184_().m_82520_(0, -0.04, 0));
        this.m_6478_(MoverType.SELF, this.m_20184_());

        if (this.m_20096_()) {
            Vec3 v = this.m_20184_();
            // When m_20096_ is true, horizontal speed is cut to 70% and vertical speed is reversed
            // and halved. Example: a vertical speed of -0.4 becomes 0.2, then 0.196 after the drag
            // below.
            this.m_20256_(v.m_82542_(0.7, -0.5, 0.7));
            // Horizontal speeds under 0.003 are set to zero so the box stops instead of creeping
            // on and on.
            if (Math.abs(this.m_20184_().f_82479_) < 0.003) {
                this.m_20334_(0.0, this.m_20184_().f_82480_, this.m_20184_().f_82481_);
            }
            if (Math.abs(this.m_20184_().f_82481_) < 0.003) {
                this.m_20334_(this.m_20184_().f_82479_, this.m_20184_().f_82480_, 0.0);
            }
        }

        Vec3 v = this.m_20184_();
        // Drag of 2% is applied to all three axes on every update, on the ground or in the air.
        this.m_20256_(v.m_82542_(0.98, 0.98, 0.98));

        openProgressOld = openProgress;
        boolean opening = isOpen();
        // The clamps keep openProgress inside 0 to 1; at a bound, with the flag unchanged, neither
        // branch runs.
        if (opening && openProgress < 1.0f) {
            openProgress = Math.min(1.0f, openProgress + SPEED);
        } else if (!opening && openProgress > 0.0f) {
            openProgress = Math.max(0.0f, openProgress - SPEED);
        }
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Shift-click: take back into inventory as a unique item.
        if (player.m_6144_()) {
            if (!this.m_9236_().f_46443_) {
                // The item is chosen from the box's product type, so the type survives the trip
                // back into the inventory.
                ItemStack back = new ItemStack(
                        ModItems.getBoxItem(getProductType()));
                CompoundTag cd = back.m_41784_();
                // A random UUID keeps each box from stacking with others.
                cd.m_128359_("BoxUUID",
                        UUID.randomUUID().toString());
                // Uses and the empty flag go onto the item; Open is always written as false.
                cd.m_128405_("UsesLeft", getUsesLeft());
                cd.m_128379_("Empty", isEmpty());
                cd.m_128379_("Open", false);
                // If the stack can't be added to the inventory, it is dropped by the player
                // instead of being lost.
                if (!player.m_150109_().m_36054_(back)) {
                    player.m_36176_(back, false);
                }
                // The entity is removed only on the server side, after the item has been handed
                // over.
                this.m_146870_();
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        // The empty check stops a click from trying to toggle an empty box; setOpen would refuse
        // to open it anyway.
        if (!this.m_9236_().f_46443_ && !isEmpty()) {
            toggle();
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }
}
