/*
 * Stores whether the tutorial is done as a flag, persisted in a storage file that VhsConfig
 * locates. load reads the file into the flag, and markDone sets the flag and writes "1" to the
 * file.
 */
package com.example.shopmod.client;

import com.example.shopmod.ShopMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class TutorialConfig {

    public static boolean tutorialDone = false;

    private static Path file() {
        return VhsConfig.storageFile("shopmod_tutorial");
    }

    public static void load() {
        try {
            Path p = file();
            // The flag is true only when the file exists and its trimmed text is exactly "1". Any
            // read error leaves it false.
            tutorialDone = Files.exists(p) && Files.readString(p).trim().equals("1");
        } catch (Exception e) {
            tutorialDone = false;
        }
    }

    public static void markDone() {
        // The flag is set before the write, so a failed save still counts as done for this
        // session, but the next load reads it as not done.
        tutorialDone = true;
        try { Files.writeString(file(), "1"); } catch (IOException e) {
            ShopMod.LOGGER.error("[ShopMod] Failed to save tutorial config", e);
        }
    }
}
