// Stand-in for Minecraft 1.20.1: the en_us translations of the loaded mods (read from assets/<ns>/lang/en_us.json).
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static synchronized Language m_128107_() {
        if (instance == null) instance = load();
        return instance;
    }

    private static Language load() {
        Language l = new Language();
        try {
            ClassLoader cl = Language.class.getClassLoader();
            for (String ns : new String[]{"minecraft", "shopmod"}) {
                Enumeration<URL> urls = cl.getResources("assets/" + ns + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    try (InputStream in = urls.nextElement().openStream()) {
                        JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        o.entrySet().forEach(e -> l.table.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the language files", e);
        }
        return l;
    }

    /** The translation; vanilla names, whose language file is not here, read as their ids in words. */
    public String m_6834_(String key) {
        String v = table.get(key);
        if (v != null) return v;
        // This stub makes a name from the id, so item.minecraft.iron_ingot reads Iron Ingot;
        // Minecraft reads the name from its language file and returns the key when the file has
        // none.
        if (key.matches("(item|block|entity)\\.minecraft\\.[a-z_]+")) {
            StringBuilder sb = new StringBuilder();
            for (String w : key.substring(key.lastIndexOf('.') + 1).split("_")) sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
            return sb.toString();
        }
        return key;
    }

    /** Fills %s and %n$s with the arguments, as the game's translations do. */
    public static String format(String pattern, Object... args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { out.append(c); continue; }
            char d = pattern.charAt(i + 1);
            if (d == '%') { out.append('%'); i++; continue; }
            int j = i + 1, index = -1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                index = Integer.parseInt(pattern.substring(i + 1, j)) - 1; i = j + 1;
            } else if (d == 's' || d == 'd') {
                index = next++; i++;
            } else { out.append(c); continue; }
            // This stub turns a missing argument into an empty string and accepts %d, whereas
            // Minecraft's translatable text treats both as format errors and shows the raw
            // pattern.
            Object a = index >= 0 && index < args.length ? args[index] : "";
            out.append(a instanceof net.minecraft.network.chat.Component comp ? comp.getString() : String.valueOf(a));
        }
        return out.toString();
    }
}
