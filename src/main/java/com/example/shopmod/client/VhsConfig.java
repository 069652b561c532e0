/*
 * Keeps one integer VHS preset choice for each singleplayer world or multiplayer connection in a
 * small text file, and mirrors it in the static preset field that other client code reads on every
 * tick. storageFile works out the location from the client state at the moment it is called. load
 * and save therefore act on whichever world is current then, so load must run after a world is
 * joined.
 */
package com.example.shopmod.client;

import com.example.shopmod.ShopMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.storage.LevelResource;

// ─── Конфиг VHS-фильтра ───────────────────────────────────────────────────────

/**
 * Хранит персональный выбор пользователя пресета VHS-шейдера.
 *
 * Расположение файла:
 *   • singleplayer:  <папка мира>/shopmod_vhs.txt
 *   • multiplayer:   <папка игры>/shopmod_vhs_mp_<ip>.txt  (пер-сервер)
 *
 * Значения: -1 = ещё не выбрано, 0 = выключен, 1–8 = пресет.
 */
public class VhsConfig {

    public static int preset = -1;

    static Path storageFile(String baseName) {
        Minecraft mc = Minecraft.m_91087_();
        IntegratedServer server = mc.m_91092_();
        if (server != null) {
            return server.m_129843_(LevelResource.f_78182_).resolve(baseName + ".txt");
        }
        // If mc.m_91089_() returns null, all such sessions share the "default" key and so one
        // file.
        String key = mc.m_91089_() != null
                ? "mp_" + mc.m_91089_().f_105363_
                : "default";
        key = key.replaceAll("[^a-zA-Z0-9._-]", "_");
        return mc.f_91069_.toPath()
                .resolve(baseName + "_" + key + ".txt");
    }

    private static Path file() { return storageFile("shopmod_vhs"); }

    public static void load() {
        try {
            Path p = file();
            if (Files.exists(p)) {
                String s = Files.readString(p).trim();
                // Any number is taken as it stands, with no range check; text that is not a number
                // throws and falls to the catch below.
                preset = Integer.parseInt(s);
            } else {
                preset = -1;
            }
        } catch (Exception e) {
            preset = -1;
        }
    }

    public static void save(int value) {
        // The field is set before writing, so the choice holds for this session even if the write
        // fails and is only logged.
        preset = value;
        try {
            Files.writeString(file(), Integer.toString(value));
        } catch (IOException e) {
            ShopMod.LOGGER.error("[ShopMod] Failed to save VHS config", e);
        }
    }

    /** true если пользователь уже сделал выбор фильтра. */
    public static boolean hasChosen() {
        return preset != -1;
    }
}
