// Stand-in for Forge 47: collects a mod's entries and registers them when the registry fires.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenRegisterEvent;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) { this.registry = registry; this.modid = modid; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <B> DeferredRegister<B> create(IForgeRegistry<? extends B> registry, String modid) {
        return new DeferredRegister<>((IForgeRegistry) registry, modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        // A second entry under the same name raises no error here, unlike Forge, which throws
        // IllegalArgumentException.
        if (seenRegisterEvent) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        RegistryObject<I> ro = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.put((RegistryObject<T>) ro, sup);
        return ro;
    }

    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, RegisterEvent.class, e -> {
            if (e.getForgeRegistry() != registry) return;
            seenRegisterEvent = true;
            entries.forEach((ro, sup) -> {
                T value = sup.get();
                registry.register(ro.getId(), value);
                ro.set(value);
            });
        });
    }
}
