/*
 * Connects the mod's client rendering to Forge's mod event bus. It registers a layer definition
 * for the customer model. It adds a reload listener that clears and refills the cached OBJ models,
 * rebuilds the horror and sky-worm models, and loads renderer textures. A setup step pairs each
 * entity and block entity type with its renderer constructor. The shop menu gets a screen factory
 * that builds the real ShopScreen and parks it in the static ShopScreen.pendingShopScreen. It then
 * starts CameraFlight toward the menu's computer position and returns an EmptyShopScreen, so the
 * factory itself never shows the real screen.
 */
package com.example.shopmod.client;

import com.example.shopmod.client.geckolib.renderer.BoxGeoRenderer;
import com.example.shopmod.client.geckolib.renderer.CashRegisterGeoRenderer;
import com.example.shopmod.client.geckolib.renderer.CashierBeltGeoRenderer;
import com.example.shopmod.client.geckolib.renderer.ElectricalPanelGeoRenderer;
import com.example.shopmod.client.geckolib.renderer.RadioGeoRenderer;
import com.example.shopmod.client.geckolib.renderer.ShelfGeoRenderer;
import com.example.shopmod.client.geckolib.renderer.TrashCanGeoRenderer;
import com.example.shopmod.client.model.CustomerCodeModel;
import com.example.shopmod.client.obj.ObjModelCache;
import com.example.shopmod.client.renderer.CustomerCodeRenderer;
import com.example.shopmod.client.renderer.FloatingHouseRenderer;
import com.example.shopmod.client.renderer.FlyingTreeRenderer;
import com.example.shopmod.client.renderer.HorrorCreatureRenderer;
import com.example.shopmod.client.renderer.HorrorModel;
import com.example.shopmod.client.renderer.KiteRenderer;
import com.example.shopmod.client.renderer.MimicCustomerRenderer;
import com.example.shopmod.client.renderer.PlayerCloneRenderer;
import com.example.shopmod.client.renderer.RedTreeRenderer;
import com.example.shopmod.client.renderer.RisingBlockRenderer;
import com.example.shopmod.client.renderer.SkyWormModel;
import com.example.shopmod.client.renderer.SkyWormRenderer;
import com.example.shopmod.client.screen.ShopScreen;
import com.example.shopmod.init.ModBlockEntities;
import com.example.shopmod.init.ModEntities;
import com.example.shopmod.init.ModMenus;
import com.example.shopmod.menu.ShopMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Listens on the MOD bus on the physical client only, so none of these handlers are registered on
 * a dedicated server.
 */
@Mod.EventBusSubscriber(modid = "shopmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientSetup {

    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Supplies the mesh builder for the CustomerCodeModel.LAYER location; the game calls
        // createBodyLayer when it bakes model layers, so anything asking for that layer gets this
        // mesh.
        event.registerLayerDefinition(CustomerCodeModel.LAYER, CustomerCodeModel::createBodyLayer);
    }

    /**
     * Preload client-side OBJ models and textures on every resource reload,
     * so loading does not happen on first spawn.
     */
    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // Runs on every client resource reload, so the caches are refilled whenever the active
        // resources change.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> {
            // clear + preload
            ObjModelCache.clearAll();
            // Preloading comes after clearAll, so each model is read from the current resources;
            // reversing the order would empty the cache that was just filled.
            ObjModelCache.preload(RedTreeRenderer.MODEL);
            ObjModelCache.preload(FlyingTreeRenderer.MODEL);
            ObjModelCache.preload(FloatingHouseRenderer.MODEL);

            // HorrorModel and SkyWormModel are refreshed through their own invalidate-then-get
            // pair rather than ObjModelCache, so the model is built during the reload instead of
            // on first use.
            HorrorModel.invalidate();
            HorrorModel.get();
            ObjModelCache.preload(MimicCustomerRenderer.MODEL);
            SkyWormModel.invalidate(); SkyWormModel.get();

            // textures
            TextureManager tm = Minecraft.m_91087_().m_91097_();
            // Each renderer texture is handed to the texture manager here so it is loaded during
            // the reload, as the note above says, rather than when the entity is first drawn.
            tm.m_118506_(HorrorCreatureRenderer.TEXTURE);
            tm.m_118506_(RedTreeRenderer.TEX_CLOSED);
            tm.m_118506_(RedTreeRenderer.TEX_OPEN);
            tm.m_118506_(MimicCustomerRenderer.TEXTURE);
            tm.m_118506_(FlyingTreeRenderer.TEXTURE);
            tm.m_118506_(SkyWormRenderer.TEXTURE);
        });
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs these registrations on the main client thread instead of the parallel
        // setup thread; the .get() calls rely on the entity and block entity registries being
        // filled by this point.
        event.enqueueWork(() -> {
            // Each call pairs an entity type with a renderer constructor reference, which is
            // invoked later with a renderer context, not at this line.
            EntityRenderers.m_174036_(ModEntities.CUSTOMER.get(), CustomerCodeRenderer::new);
            EntityRenderers.m_174036_(ModEntities.MIMIC_CUSTOMER.get(), MimicCustomerRenderer::new);
            EntityRenderers.m_174036_(ModEntities.HORROR_CREATURE.get(), HorrorCreatureRenderer::new);
            EntityRenderers.m_174036_(ModEntities.RED_TREE.get(), RedTreeRenderer::new);
            EntityRenderers.m_174036_(ModEntities.KITE.get(), KiteRenderer::new);
            EntityRenderers.m_174036_(ModEntities.FLYING_TREE.get(), FlyingTreeRenderer::new);
            EntityRenderers.m_174036_(ModEntities.FLOATING_HOUSE.get(), FloatingHouseRenderer::new);
            EntityRenderers.m_174036_(ModEntities.SKY_WORM.get(), SkyWormRenderer::new);
            EntityRenderers.m_174036_(ModEntities.PLAYER_CLONE.get(), PlayerCloneRenderer::new);
            EntityRenderers.m_174036_(ModEntities.RISING_BLOCK.get(), RisingBlockRenderer::new);

            // GeckoLib block renderers
            BlockEntityRenderers.m_173590_(ModBlockEntities.SHELF.get(), ShelfGeoRenderer::new);
            // Block entity renderers follow the same pattern, one GeckoLib renderer per block
            // entity type; a type left out here gets no block entity renderer.
            BlockEntityRenderers.m_173590_(ModBlockEntities.CASH_REGISTER.get(), CashRegisterGeoRenderer::new);
            BlockEntityRenderers.m_173590_(ModBlockEntities.CASHIER_BELT.get(), CashierBeltGeoRenderer::new);
            BlockEntityRenderers.m_173590_(ModBlockEntities.RADIO.get(), RadioGeoRenderer::new);
            BlockEntityRenderers.m_173590_(ModBlockEntities.TRASH_CAN.get(), TrashCanGeoRenderer::new);
            BlockEntityRenderers.m_173590_(ModBlockEntities.ELECTRICAL_PANEL.get(), ElectricalPanelGeoRenderer::new);

            // GeckoLib product box model
            EntityRenderers.m_174036_(ModEntities.PRODUCT_BOX.get(), BoxGeoRenderer::new);


                        // Zoom into the computer block in-world when the shop menu opens.
MenuScreens.ScreenConstructor<ShopMenu, EmptyShopScreen> ctor = (menu, inv, title) -> {
    // Create the real shop screen up front.
    ShopScreen real = new ShopScreen(menu, inv, title);

    // Stash it for later hand-off.
    ShopScreen.pendingShopScreen = real;

    // Start/continue camera flight into the computer block
    CameraFlight.startIn(menu.getComputerPos());

    // Return an empty screen so the vanilla container UI is not drawn.
    return new EmptyShopScreen(menu, inv, title);
};

// Binds the factory to the shop menu type, so every opening of that menu starts the camera flight
// toward menu.getComputerPos() and shows the empty screen first.
MenuScreens.m_96206_(ModMenus.SHOP.get(), ctor);

        });
    }
}
