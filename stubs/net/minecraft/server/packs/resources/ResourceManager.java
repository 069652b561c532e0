// Stand-in for Minecraft 1.20.1: the loaded mods' assets and data, read from the class path.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    ResourceManager ASSETS = new ResourceManager() {};

    default Optional<Resource> m_213713_(ResourceLocation id) {
        // Only assets/ on the class path is searched, and a file's presence there is all that is
        // checked; Minecraft's manager looks through the loaded packs, and a server's one reads
        // data/ instead.
        String path = "assets/" + id.m_135827_() + "/" + id.m_135815_();
        return ResourceManager.class.getClassLoader().getResource(path) == null ? Optional.empty() : Optional.of(new Resource(path));
    }

    default Resource m_215593_(ResourceLocation id) throws java.io.FileNotFoundException {
        return m_213713_(id).orElseThrow(() -> new java.io.FileNotFoundException(id.toString()));
    }

    /** Every class-path file root/<ns>/<kind>/…<suffix>, as paths from the class-path root. */
    static List<String> listResources(String root, String kind, String suffix) {
        TreeSet<String> out = new TreeSet<>();
        try {
            Enumeration<URL> urls = ResourceManager.class.getClassLoader().getResources(root);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path base = Paths.get(url.toURI());
                    try (Stream<Path> s = Files.walk(base)) {
                        s.filter(Files::isRegularFile).forEach(p -> out.add(root + "/" + base.relativize(p).toString().replace(File.separatorChar, '/')));
                    }
                } else if (url.getProtocol().equals("jar")) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            String n = e.nextElement().getName();
                            if (n.startsWith(root + "/") && !n.endsWith("/")) out.add(n);
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("cannot list " + root, e);
        }
        List<String> matching = new ArrayList<>();
        for (String p : out) {
            String[] parts = p.split("/", 4);
            if (parts.length == 4 && parts[2].equals(kind) && p.endsWith(suffix)) matching.add(p);
        }
        return matching;
    }
}
