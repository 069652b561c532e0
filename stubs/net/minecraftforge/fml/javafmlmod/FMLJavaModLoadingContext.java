// Stand-in for Forge 47: the loading mod's context, with its mod event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus modBus;

    public FMLJavaModLoadingContext(IEventBus modBus) { this.modBus = modBus; }

    public static FMLJavaModLoadingContext get() { return current; }
    public static void set(FMLJavaModLoadingContext ctx) { current = ctx; }

    public IEventBus getModEventBus() { return modBus; }
}
