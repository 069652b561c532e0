// Stand-in for Forge 47: mods add listeners run when client resources load.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    private final List<ResourceManagerReloadListener> listeners = new ArrayList<>();

    /**
     * Takes only a ResourceManagerReloadListener here, where Forge accepts any
     * PreparableReloadListener.
     */
    public void registerReloadListener(ResourceManagerReloadListener l) { listeners.add(l); }
    public List<ResourceManagerReloadListener> listeners() { return listeners; }
}
