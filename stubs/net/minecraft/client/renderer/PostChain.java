// Stand-in for Minecraft 1.20.1: a post-processing chain read from its JSON (its passes run nothing here).
package net.minecraft.client.renderer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostChain implements AutoCloseable {
    private final String name;
    private final int passes;
    private int processed;

    public PostChain(ResourceManager resources, ResourceLocation id) throws IOException {
        this.name = id.toString();
        try (InputStream in = resources.m_215593_(id).m_215507_()) {
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            passes = o.has("passes") ? o.getAsJsonArray("passes").size() : 0;
        } catch (RuntimeException e) {
            throw new IOException("Invalid post chain " + id, e);
        }
    }

    public String m_110022_() { return name; }
    /**
     * This stub only counts calls and its close frees nothing, whereas Minecraft's process renders
     * every pass and close releases the chain's targets.
     */
    public void m_110023_(float partial) { processed++; }
    @Override public void close() {}
}
