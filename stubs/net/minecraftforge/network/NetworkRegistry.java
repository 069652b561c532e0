// Stand-in for Forge 47: makes network channels.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public static class ChannelBuilder {
        private ResourceLocation name;

        public static ChannelBuilder named(ResourceLocation name) { ChannelBuilder b = new ChannelBuilder(); b.name = name; return b; }
        /**
         * The version arguments are ignored here; Forge checks them when a connection is made.
         */
        public ChannelBuilder networkProtocolVersion(Supplier<String> v) { return this; }
        public ChannelBuilder clientAcceptedVersions(Predicate<String> p) { return this; }
        public ChannelBuilder serverAcceptedVersions(Predicate<String> p) { return this; }
        public SimpleChannel simpleChannel() { return new SimpleChannel(name); }
    }
}
