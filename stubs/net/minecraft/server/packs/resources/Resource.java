// Stand-in for Minecraft 1.20.1: a file of a resource or data pack.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    private final String path;

    public Resource(String path) { this.path = path; }

    public InputStream m_215507_() throws IOException {
        InputStream in = Resource.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new java.io.FileNotFoundException(path);
        return in;
    }
}
