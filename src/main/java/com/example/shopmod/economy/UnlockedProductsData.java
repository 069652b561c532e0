package com.example.shopmod.economy;

import com.example.shopmod.ProductType;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Per-player persisted set of unlocked product types.
 * Stored in CompoundTag "PlayerPersisted" under key "ShopModPurchased".
 */
public class UnlockedProductsData {

    private static final String TAG = "ShopModPurchased";

    /** Returns the set of products the player has unlocked. */
    public static Set<ProductType> get(Player player) {
        Set<ProductType> out = new HashSet<>();
        CompoundTag root = player.getPersistentData();
        CompoundTag persisted = root.m_128469_(Player.PERSISTED_NBT_TAG);
        // 9 is the list tag type. Without a list under the key, the result is empty.
        if (persisted.m_128425_(TAG, 9)) {
            ListTag list = persisted.m_128437_(TAG, 8); // 8 = String
            for (int i = 0; i < list.size(); i++) {
                try {
                    // Names that no longer resolve are skipped without an error.
                    out.add(ProductType.byName(list.m_128778_(i)));
                } catch (Exception ignored) {}
            }
        }
        return out;
    }

    /** Unlocks a product for the player. Idempotent. Server-side only. */
    public static void unlock(ServerPlayer player, ProductType type) {
        CompoundTag root = player.getPersistentData();
        CompoundTag persisted = root.m_128469_(Player.PERSISTED_NBT_TAG);
        ListTag list = persisted.m_128425_(TAG, 9) ? persisted.m_128437_(TAG, 8) : new ListTag();
        String name = type.m_7912_();
        for (int i = 0; i < list.size(); i++) {
            // A duplicate returns before anything is written.
            if (list.m_128778_(i).equals(name)) return; // already
        }
        list.add(StringTag.m_129297_(name));
        // The list is put back into persisted, and persisted into root. This keeps the list
        // attached even if neither was already stored there.
        persisted.m_128365_(TAG, list);
        root.m_128365_(Player.PERSISTED_NBT_TAG, persisted);
    }

    /** Whether a product is "available" — i.e. its predecessor is unlocked. */
    public static boolean isUnlocked(Player player, ProductType type) {
        // BREAD is the first product and is always available.
        if (type == ProductType.BREAD) return true;
        // Availability needs the product with the previous id to be unlocked, not this product.
        // This assumes ids run without gaps.
        ProductType prev = ProductType.byId(type.getId() - 1);
        // With no predecessor, any product other than BREAD stays unavailable.
        if (prev == null) return false;
        return get(player).contains(prev);
    }
}
