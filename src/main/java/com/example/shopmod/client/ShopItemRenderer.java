/*
 * Hands out Forge client item extensions that draw five shop items through GeckoLib models. Each
 * public factory method creates its anonymous extension on the first call, stores it in a static
 * field and returns that same instance afterwards. The extension in turn builds its
 * GeoItemRenderer only when getCustomRenderer is first asked, then reuses it. Each item pairs one
 * extension field with one renderer field. Four items use the centered render mode, and the broom
 * uses a different constructor.
 */
package com.example.shopmod.client;

import com.example.shopmod.client.geckolib.model.BoxItemGeoModel;
import com.example.shopmod.client.geckolib.model.BroomItemGeoModel;
import com.example.shopmod.client.geckolib.model.ElectricalPanelItemGeoModel;
import com.example.shopmod.client.geckolib.model.RadioItemGeoModel;
import com.example.shopmod.client.geckolib.model.ShopComputerItemGeoModel;
import com.example.shopmod.client.geckolib.renderer.GeoItemRenderer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Client item extensions that render items through GeckoLib models.
 * Each extension and renderer is created lazily on first use.
 */
public class ShopItemRenderer {

    /**
     * Holds the one box extension returned by boxExtension; it stays null until that method first
     * runs.
     */
    private static IClientItemExtensions BOX_EXT;
    /**
     * Set by the box extension's getCustomRenderer, not by boxExtension, so it can still be null
     * after the extension exists.
     */
    private static GeoItemRenderer BOX_RENDERER;

    public static IClientItemExtensions boxExtension() {
        if (BOX_EXT == null) {
            BOX_EXT = new IClientItemExtensions() {
                @Override
                public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    // Creating the renderer here, rather than when the extension is built, means
                    // the model object is made only once a renderer is actually requested.
                    if (BOX_RENDERER == null) {
                        BOX_RENDERER = new GeoItemRenderer(new BoxItemGeoModel(), GeoItemRenderer.Mode.CENTERED);
                    }
                    return BOX_RENDERER;
                }
            };
        }
        return BOX_EXT;
    }

    /**
     * Cached panel extension and renderer, filled lazily in the same two steps as the box pair.
     */
    private static IClientItemExtensions PANEL_EXT;
    private static GeoItemRenderer PANEL_RENDERER;

    public static IClientItemExtensions panelExtension() {
        if (PANEL_EXT == null) {
            PANEL_EXT = new IClientItemExtensions() {
                @Override
                public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    if (PANEL_RENDERER == null) {
                        PANEL_RENDERER = new GeoItemRenderer(new ElectricalPanelItemGeoModel(), GeoItemRenderer.Mode.CENTERED);
                    }
                    return PANEL_RENDERER;
                }
            };
        }
        return PANEL_EXT;
    }

    /**
     * Cached computer extension and renderer, filled lazily like the box pair.
     */
    private static IClientItemExtensions COMPUTER_EXT;
    private static GeoItemRenderer COMPUTER_RENDERER;

    public static IClientItemExtensions computerExtension() {
        if (COMPUTER_EXT == null) {
            COMPUTER_EXT = new IClientItemExtensions() {
                @Override
                public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    if (COMPUTER_RENDERER == null) {
                        COMPUTER_RENDERER = new GeoItemRenderer(new ShopComputerItemGeoModel(), GeoItemRenderer.Mode.CENTERED);
                    }
                    return COMPUTER_RENDERER;
                }
            };
        }
        return COMPUTER_EXT;
    }

    /**
     * Cached broom extension and renderer, filled lazily like the box pair.
     */
    private static IClientItemExtensions BROOM_EXT;
    private static GeoItemRenderer BROOM_RENDERER;

    public static IClientItemExtensions broomExtension() {
        if (BROOM_EXT == null) {
            BROOM_EXT = new IClientItemExtensions() {
                @Override
                public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    if (BROOM_RENDERER == null) {
                        // Unlike the other four items, the broom uses the constructor that takes a
                        // boolean, passing false, instead of GeoItemRenderer.Mode.CENTERED.
                        BROOM_RENDERER = new GeoItemRenderer(new BroomItemGeoModel(), false);
                    }
                    return BROOM_RENDERER;
                }
            };
        }
        return BROOM_EXT;
    }

    /**
     * Cached radio extension and renderer, filled lazily like the box pair.
     */
    private static IClientItemExtensions RADIO_EXT;
    private static GeoItemRenderer RADIO_RENDERER;

    public static IClientItemExtensions radioExtension() {
        if (RADIO_EXT == null) {
            RADIO_EXT = new IClientItemExtensions() {
                @Override
                public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    if (RADIO_RENDERER == null) {
                        RADIO_RENDERER = new GeoItemRenderer(new RadioItemGeoModel(), GeoItemRenderer.Mode.CENTERED);
                    }
                    return RADIO_RENDERER;
                }
            };
        }
        return RADIO_EXT;
    }
}
