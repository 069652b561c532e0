/*
 * Registers the mod's items in the "shopmod" namespace through the deferred register ITEMS: one
 * box item per product type, a broom, and block items that wrap entries from ModBlocks. Each
 * registration is a supplier, so the item objects are built only when the registry runs it, not
 * when this class loads. Box registrations are also recorded in BOX_MAP at class load, which lets
 * getBoxItem find a box by product type. Items with custom rendering override initializeClient and
 * hand over an extension from ShopItemRenderer, reached only through small client-only holder
 * classes.
 */
package com.example.shopmod.init;

import com.example.shopmod.ProductType;
import com.example.shopmod.client.ShopItemRenderer;
import com.example.shopmod.item.BoxItem;
import com.example.shopmod.item.BroomItem;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {

    /**
     * Declared first on purpose: Java runs static initializers in textual order, and every later
     * field calls ITEMS.register, which would hit a null ITEMS if this field came after them.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "shopmod");

    // One box item per product type — registry names: shopmod:box_<type>
    private static final Map<ProductType, RegistryObject<Item>> BOX_MAP =
            new EnumMap<>(ProductType.class);

    /**
     * Registers one box under "box_" plus whatever m_7912_ returns for the type, then records it
     * in BOX_MAP. BOX_MAP is declared above the BOX_ fields that call this method, so the map
     * exists before the first put.
     */
    private static RegistryObject<Item> registerBoxItem(ProductType type) {
        String name = "box_" + type.m_7912_();
        // The supplier runs once, when the registry fires, and builds an anonymous BoxItem
        // subclass bound to this type so the item can supply its own client extension.
        RegistryObject<Item> reg = ITEMS.register(name, () ->
                new BoxItem(new Item.Properties().m_41487_(1), type) {
                    @Override
                    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
                        // BoxClientExt is named only inside this method body, so the client-only
                        // holder class is loaded only when initializeClient actually runs.
                        consumer.accept(BoxClientExt.get());
                    }
                });
        // The map keeps the RegistryObject, not the Item, because the Item does not exist yet
        // while static fields are being set; registering the same type twice would replace the
        // earlier map entry.
        BOX_MAP.put(type, reg);
        return reg;
    }

    // ── One box item per product ───────────────────────────────────────────────
    public static final RegistryObject<Item> BOX_BREAD         = registerBoxItem(ProductType.BREAD);
    /**
     * Each line both registers an item and fills BOX_MAP, so a ProductType constant with no line
     * here has no box, and getBoxItem falls back to the bread box for it.
     */
    public static final RegistryObject<Item> BOX_COOKIE        = registerBoxItem(ProductType.COOKIE);
    public static final RegistryObject<Item> BOX_APPLE         = registerBoxItem(ProductType.APPLE);
    public static final RegistryObject<Item> BOX_CARROT        = registerBoxItem(ProductType.CARROT);
    public static final RegistryObject<Item> BOX_POTATO        = registerBoxItem(ProductType.POTATO);
    public static final RegistryObject<Item> BOX_KELP          = registerBoxItem(ProductType.KELP);
    public static final RegistryObject<Item> BOX_PUMPKIN_PIE   = registerBoxItem(ProductType.PUMPKIN_PIE);
    public static final RegistryObject<Item> BOX_CAKE          = registerBoxItem(ProductType.CAKE);
    public static final RegistryObject<Item> BOX_MILK          = registerBoxItem(ProductType.MILK);
    public static final RegistryObject<Item> BOX_GOLDEN_CARROT = registerBoxItem(ProductType.GOLDEN_CARROT);
    public static final RegistryObject<Item> BOX_GOLDEN_APPLE  = registerBoxItem(ProductType.GOLDEN_APPLE);
    /**
     * An alias to the same RegistryObject as BOX_BREAD, not a separate registration.
     */
    public static final RegistryObject<Item> BOX_ITEM          = BOX_BREAD;

    /** Returns the registered box item for the given product type. */
    public static Item getBoxItem(ProductType type) {
        // Callers must wait until registration has completed, because reg.get() resolves the
        // registered Item at that point.
        RegistryObject<Item> reg = BOX_MAP.get(type);
        // An unmapped type, or a null key, yields the bread box. This matches the BREAD fallback
        // in BoxItem.getProductTypeFromStack.
        return reg != null ? reg.get() : BOX_BREAD.get();
    }

    // ── Broom ──────────────────────────────────────────────────────────────────
    public static final RegistryObject<Item> BROOM = ITEMS.register("broom", () ->
            new BroomItem(new Item.Properties().m_41487_(1)) {
                // Same pattern as the box items: the broom's client extension is fetched through
                // BroomClientExt only when this method runs.
                @Override
                public void initializeClient(Consumer<IClientItemExtensions> consumer) {
                    consumer.accept(BroomClientExt.get());
                }
            });

    /**
     * The holder classes are marked client-only, which keeps direct references to ShopItemRenderer
     * out of the item classes themselves.
     */
    @OnlyIn(Dist.CLIENT)
    private static class BoxClientExt {
        static IClientItemExtensions get() { return ShopItemRenderer.boxExtension(); }
    }

    @OnlyIn(Dist.CLIENT)
    private static class BroomClientExt {
        static IClientItemExtensions get() { return ShopItemRenderer.broomExtension(); }
    }

    // ── Block items ───────────────────────────────────────────────────────────
    public static final RegistryObject<Item> DIRT_SPOT_ITEM =
            ITEMS.register("dirt_spot", () -> new BlockItem(ModBlocks.DIRT_SPOT.get(),
                    new Item.Properties()));

    /**
     * Block-item suppliers call ModBlocks.<block>.get() when they run, so the matching block must
     * already be registered by the time item registration happens.
     */
    public static final RegistryObject<Item> CASH_REGISTER_ITEM =
            ITEMS.register("cash_register", () -> new BlockItem(ModBlocks.CASH_REGISTER.get(),
                    new Item.Properties()));

    public static final RegistryObject<Item> CASHIER_BELT_ITEM =
            ITEMS.register("cashier_belt", () -> new BlockItem(ModBlocks.CASHIER_BELT.get(),
                    new Item.Properties()));

    public static final RegistryObject<Item> CUSTOMER_SPAWNER_ITEM =
            ITEMS.register("customer_spawner", () -> new BlockItem(ModBlocks.CUSTOMER_SPAWNER.get(),
                    new Item.Properties()));

    public static final RegistryObject<Item> TRASH_CAN_ITEM =
            ITEMS.register("trash_can", () -> new BlockItem(ModBlocks.TRASH_CAN.get(),
                    new Item.Properties()));

    /**
     * Unlike the plain block items, the shop computer overrides initializeClient to attach a
     * custom renderer extension.
     */
    public static final RegistryObject<Item> SHOP_COMPUTER_ITEM =
            ITEMS.register("shop_computer", () -> new BlockItem(ModBlocks.SHOP_COMPUTER.get(),
                    new Item.Properties()) {
                @Override
                public void initializeClient(Consumer<IClientItemExtensions> consumer) {
                    consumer.accept(ComputerClientExt.get());
                }
            });

    /**
     * Client-only holder for the computer extension, following the same lazy-loading pattern as
     * BoxClientExt.
     */
    @OnlyIn(Dist.CLIENT)
    private static class ComputerClientExt {
        static IClientItemExtensions get() { return ShopItemRenderer.computerExtension(); }
    }

    public static final RegistryObject<Item> DELIVERY_MARKER_ITEM =
            ITEMS.register("delivery_marker", () -> new BlockItem(ModBlocks.DELIVERY_MARKER.get(),
                    new Item.Properties()));

    /**
     * The electrical panel also gets a custom client extension, supplied by PanelClientExt.
     */
    public static final RegistryObject<Item> ELECTRICAL_PANEL_ITEM =
            ITEMS.register("electrical_panel", () -> new BlockItem(ModBlocks.ELECTRICAL_PANEL.get(),
                    new Item.Properties()) {
                @Override
                public void initializeClient(Consumer<IClientItemExtensions> consumer) {
                    consumer.accept(PanelClientExt.get());
                }
            });

    @OnlyIn(Dist.CLIENT)
    private static class PanelClientExt {
        static IClientItemExtensions get() { return ShopItemRenderer.panelExtension(); }
    }

    /**
     * The radio item attaches its client extension through RadioClientExt, the last of the holder
     * classes.
     */
    public static final RegistryObject<Item> RADIO_ITEM =
            ITEMS.register("radio", () -> new BlockItem(ModBlocks.RADIO.get(),
                    new Item.Properties()) {
                @Override
                public void initializeClient(Consumer<IClientItemExtensions> consumer) {
                    consumer.accept(RadioClientExt.get());
                }
            });

    @OnlyIn(Dist.CLIENT)
    private static class RadioClientExt {
        static IClientItemExtensions get() { return ShopItemRenderer.radioExtension(); }
    }
}
