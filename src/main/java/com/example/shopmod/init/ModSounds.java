/*
 * Registers the mod's sound events in the "shopmod" namespace, each under a registry name that is
 * also its sound id. The events fall into groups for events and effects, shop actions, the UI and
 * ten radio tracks. radioTracks gathers the radio events into an ordered array once registration
 * has finished.
 */
package com.example.shopmod.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {

    /**
     * Declared before the reg calls below, because static fields initialize top to bottom and reg
     * uses SOUNDS.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "shopmod");

    /**
     * The same name serves as the registry path and the ResourceLocation path, so reg("sweep")
     * registers "shopmod:sweep" for the id "shopmod:sweep"; the two cannot drift apart.
     */
    private static RegistryObject<SoundEvent> reg(String name) {
        return SOUNDS.register(name,
                () -> SoundEvent.m_262824_(new ResourceLocation("shopmod", name)));
    }

    /**
     * Each constant registers at class load, but its SoundEvent exists only after the supplier has
     * run.
     */
    public static final RegistryObject<SoundEvent> GLITCH          = reg("glitch");
    public static final RegistryObject<SoundEvent> SWEEP           = reg("sweep");
    public static final RegistryObject<SoundEvent> TUTORIAL_VIDEO  = reg("tutorial_video");

    public static final RegistryObject<SoundEvent> GLASS_KNOCK     = reg("glass_knock");
    public static final RegistryObject<SoundEvent> GIF_MONSTER     = reg("gif_monster");
    public static final RegistryObject<SoundEvent> GIF_SCREAMER    = reg("gif_screamer");
    public static final RegistryObject<SoundEvent> HEARTBEAT       = reg("heartbeat");
    public static final RegistryObject<SoundEvent> HORROR_VANISH   = reg("horror_vanish");
    public static final RegistryObject<SoundEvent> KITE_EVENT      = reg("kite_event");
    public static final RegistryObject<SoundEvent> POWER_OUT       = reg("power_out");
    public static final RegistryObject<SoundEvent> POWER_RESTORE   = reg("power_restore");

    // Shop / economy sounds
    public static final RegistryObject<SoundEvent> PAY_NPC         = reg("pay_npc");
    /**
     * Shop and economy sounds follow the same naming rule; each string must be unique within
     * SOUNDS.
     */
    public static final RegistryObject<SoundEvent> CASH_REGISTER   = reg("cash_register");
    public static final RegistryObject<SoundEvent> SHELF_PLACE     = reg("shelf_place");
    public static final RegistryObject<SoundEvent> TRASH_THROW     = reg("trash_throw");
    public static final RegistryObject<SoundEvent> BUY_BOX         = reg("buy_box");

    // UI sounds
    public static final RegistryObject<SoundEvent> UI_CLICK        = reg("ui_click");

    // Radio tracks
    public static final RegistryObject<SoundEvent> RADIO_1         = reg("radio_1");
    /**
     * The track number in each name matches its position in radioTracks.
     */
    public static final RegistryObject<SoundEvent> RADIO_2         = reg("radio_2");
    public static final RegistryObject<SoundEvent> RADIO_3         = reg("radio_3");
    public static final RegistryObject<SoundEvent> RADIO_4         = reg("radio_4");
    public static final RegistryObject<SoundEvent> RADIO_5         = reg("radio_5");
    public static final RegistryObject<SoundEvent> RADIO_6         = reg("radio_6");
    public static final RegistryObject<SoundEvent> RADIO_7         = reg("radio_7");
    public static final RegistryObject<SoundEvent> RADIO_8         = reg("radio_8");
    public static final RegistryObject<SoundEvent> RADIO_9         = reg("radio_9");
    public static final RegistryObject<SoundEvent> RADIO_10        = reg("radio_10");

    /** All 10 radio tracks in order. */
    public static SoundEvent[] radioTracks() {
        // Builds a new array on every call and resolves each RegistryObject, so it only works
        // after registration. Track n sits at index n - 1; for example, RADIO_10 is at index 9.
        return new SoundEvent[]{
            RADIO_1.get(), RADIO_2.get(), RADIO_3.get(), RADIO_4.get(), RADIO_5.get(),
            RADIO_6.get(), RADIO_7.get(), RADIO_8.get(), RADIO_9.get(), RADIO_10.get()
        };
    }
}
