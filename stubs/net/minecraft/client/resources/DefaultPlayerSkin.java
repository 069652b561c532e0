// Stand-in for Minecraft 1.20.1: the default skins.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    public static ResourceLocation m_118627_(UUID id) {
        return new ResourceLocation(m_118629_(id).equals("slim") ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png");
    }
    public static String m_118629_(UUID id) { return (id.hashCode() & 1) == 1 ? "slim" : "default"; }
}
