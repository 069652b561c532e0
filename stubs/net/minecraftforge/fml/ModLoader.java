// Stand-in for Forge 47's mod loading (FML): finds the @Mod class and the @Mod.EventBusSubscriber classes among the mod's own compiled classes,
// constructs the mod with its mod bus and fires the mod-bus events in FML's order.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.server.Bootstrap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.BusBuilder;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String[] HOST_PACKAGES = {"net/minecraft/", "net/minecraftforge/", "com/mojang/", "de/maxhenkel/", "org/", "io/"};
    private static IEventBus modBus;
    private static final List<Class<?>> modClasses = new ArrayList<>();
    private static final List<Object> mods = new ArrayList<>();

    /** Loads the mods once per process: registries, attributes, common setup. */
    public static synchronized void load() {
        if (modBus != null) return;
        Bootstrap.m_135870_();
        modBus = BusBuilder.builder();
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        // Mods are found by class annotations in class-path folders, unlike FML, which discovers
        // mods from their mods.toml files.
        scan();
        for (Class<?> c : modClasses) {
            if (c.isAnnotationPresent(Mod.class)) {
                try { mods.add(c.getDeclaredConstructor().newInstance()); }
                catch (ReflectiveOperationException e) { throw new IllegalStateException("Failed to create mod instance " + c.getName(), e.getCause() != null ? e.getCause() : e); }
            }
        }
        for (Class<?> c : modClasses) {
            Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (s == null || !List.of(s.value()).contains(FMLEnvironment.dist)) continue;
            (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
        // RegisterEvent is posted for only these six registries here, unlike Forge, which posts it
        // for every registry.
        for (Object reg : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.ENTITY_TYPES,
                ForgeRegistries.BLOCK_ENTITY_TYPES, ForgeRegistries.SOUND_EVENTS, ForgeRegistries.MENU_TYPES))
            modBus.post(new RegisterEvent((net.minecraftforge.registries.IForgeRegistry<?>) reg));
        modBus.post(new EntityAttributeCreationEvent());
        postSetup(new FMLCommonSetupEvent());
    }

    /** Fires a mod-bus event (the client's setup events come from the client). */
    public static void post(Event e) { modBus.post(e); }

    /**
     * The event is posted and its enqueued work is run at once on the calling thread, unlike FML,
     * which dispatches setup events to mods in parallel.
     */
    public static void postSetup(net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent e) { modBus.post(e); e.runQueuedWork(); }

    public static List<Class<?>> modClasses() { return modClasses; }
    public static List<Object> mods() { return mods; }

    /** The mod's own classes: every class file in the class-path folders, outside the host's packages. */
    private static void scan() {
        try {
            Enumeration<URL> roots = ModLoader.class.getClassLoader().getResources("");
            while (roots.hasMoreElements()) {
                URL u = roots.nextElement();
                if (!u.getProtocol().equals("file")) continue;
                Path root = Paths.get(u.toURI());
                List<String> names = new ArrayList<>();
                try (Stream<Path> s = Files.walk(root)) {
                    s.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
                }
                for (String n : names) {
                    if (Stream.of(HOST_PACKAGES).anyMatch(n::startsWith) || !n.contains("/")) continue;
                    String cls = n.substring(0, n.length() - 6).replace('/', '.');
                    try {
                        Class<?> c = Class.forName(cls, false, ModLoader.class.getClassLoader());
                        if (c.isAnnotationPresent(Mod.class) || c.isAnnotationPresent(Mod.EventBusSubscriber.class)
                                || java.util.Arrays.stream(c.getAnnotations()).anyMatch(a -> a.annotationType().getName().endsWith("ForgeVoicechatPlugin")))
                            modClasses.add(c);
                    } catch (Throwable t) { /* a class that can't load is not a mod class */ }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("cannot scan the mod's classes", e);
        }
    }

}
