// Stand-in for Minecraft 1.20.1: plays nothing; prints each sound the game would play and keeps the playing ones.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();
    private final List<String> log = new ArrayList<>();

    public void m_120367_(SoundInstance s) {
        // This stub prints the id and position instead of playing audio.
        String line = String.format("[sound] %s @ %.1f %.1f %.1f", s.m_7904_(), s.m_7772_(), s.m_7780_(), s.m_7778_());
        say(line);
        // Sounds that are not tickable are never kept, so the active check is false for them;
        // Minecraft reports them as active while they play.
        if (s instanceof AbstractTickableSoundInstance t && !t.m_7801_()) playing.add(s);
    }
    public void m_120399_(SoundInstance s) { if (playing.remove(s)) say("[sound stop] " + s.m_7904_()); }
    public boolean m_120403_(SoundInstance s) { return playing.contains(s); }
    public void m_120386_(ResourceLocation id, SoundSource source) {
        playing.removeIf(s -> (id == null || s.m_7904_().equals(id)) && (source == null || s.m_8070_() == source));
    }

    /** Each client tick the tickable sounds update, and stopped ones end. */
    public void tick() {
        for (SoundInstance s : new ArrayList<>(playing)) {
            if (s instanceof AbstractTickableSoundInstance t) {
                t.m_7788_();
                if (t.m_7801_()) playing.remove(s);
            }
        }
    }

    public void say(String line) { log.add(line); System.out.println(line); }
    public List<String> log() { return log; }
}
