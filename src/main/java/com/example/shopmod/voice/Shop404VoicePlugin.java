/*
 * Collects microphone audio from players in the shop dimension and decodes each Opus packet into a
 * per-player PCM buffer. Finished phrases go to WhisperTranscriber on one background thread. A
 * phrase ends when its buffer reaches MAX_SAMPLES in onMicPacket, or when checkSilence, polled
 * every 250 ms, finds no packet for over SILENCE_MS. Recognized text goes back to the speaker as a
 * Voice404Packet from the server thread. The voice chat thread and the silence checker share the
 * utterances map, and each Utterance is guarded by synchronizing on itself.
 */
package com.example.shopmod.voice;

import com.example.shopmod.ShopMod;
import com.example.shopmod.dimension.ModDimensions;
import com.example.shopmod.network.ModNetwork;
import com.example.shopmod.network.packets.Voice404Packet;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Слушает микрофоны Simple Voice Chat и распознаёт речь игроков, находящихся
 * в измерении магазина. Распознанный текст сервер шлёт клиенту
 * {@link Voice404Packet}, и там запускается глитчевый эффект.
 *
 * Per-player буфер PCM, конец фразы по тишине (`SILENCE_MS`), порог
 * `MIN_SAMPLES` отбрасывает слишком короткие фрагменты, инференс Whisper
 * в отдельном потоке.
 */
@ForgeVoicechatPlugin
public class Shop404VoicePlugin implements VoicechatPlugin {

    public static final String PLUGIN_ID = "shopmod_404_voice";

    private static final int    SAMPLE_RATE   = 48_000;
    private static final long   SILENCE_MS    = 700;
    /**
     * At 48000 Hz this is 24000 samples; flush discards any phrase shorter than that.
     */
    private static final int    MIN_SAMPLES   = SAMPLE_RATE / 2;          // ~0.5 с
    /**
     * This is 720000 samples. onMicPacket flushes once the buffer reaches it, so long speech is
     * cut into pieces of about this size.
     */
    private static final int    MAX_SAMPLES   = SAMPLE_RATE * 15;          // ~15 c

    private VoicechatApi api;
    /**
     * Keyed by player UUID. An entry is created on the player's first packet and removed by
     * checkSilence once the player is no longer found, which also closes its decoder.
     */
    private final Map<UUID, Utterance> utterances = new ConcurrentHashMap<>();
    /**
     * Both executors use daemon threads, so they do not keep the JVM alive at shutdown.
     */
    private final ScheduledExecutorService silenceChecker =
        Executors.newSingleThreadScheduledExecutor(daemon("shopmod-404-silence"));
    /**
     * A single thread means transcriptions run one at a time, in submission order.
     */
    private final ExecutorService transcribeExec =
        Executors.newSingleThreadExecutor(daemon("shopmod-404-whisper"));

    @Override public String getPluginId() { return PLUGIN_ID; }

    @Override
    public void initialize(VoicechatApi api) {
        this.api = api;
        // The 250 ms period bounds how late silence is noticed: a phrase is flushed between 700
        // and about 950 ms after its last packet.
        silenceChecker.scheduleAtFixedRate(this::checkSilence, 250, 250, TimeUnit.MILLISECONDS);
        ShopMod.LOGGER.info("[ShopMod] Голосовой плагин «404» инициализирован (Simple Voice Chat)");
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        registration.registerEvent(MicrophonePacketEvent.class, this::onMicPacket);
    }

    private void onMicPacket(MicrophonePacketEvent event) {
        VoicechatConnection conn = event.getSenderConnection();
        if (conn == null) return;
        Object playerObj = conn.getPlayer().getPlayer();
        if (!(playerObj instanceof ServerPlayer player)) return;

        // Только в измерении магазина
        if (!player.m_9236_().m_46472_().equals(ModDimensions.SHOP_DIM_LEVEL_KEY)) return;

        byte[] opus = event.getPacket().getOpusEncodedData();
        if (opus == null || opus.length == 0) return;

        UUID id = player.m_20148_();
        // computeIfAbsent creates at most one Utterance and decoder per player, even when packets
        // for the same player arrive concurrently.
        Utterance u = utterances.computeIfAbsent(id, k -> new Utterance(api.createDecoder()));
        synchronized (u) {
            short[] pcm = u.decoder.decode(opus);
            if (pcm != null && pcm.length > 0) u.append(pcm);
            // The timestamp is updated even when decoding yields no samples, so any arriving
            // packet postpones the silence flush.
            u.lastPacket = System.currentTimeMillis();
            // Flushing while the lock is held means the buffer is taken or reset before another
            // packet can append to it.
            if (u.length >= MAX_SAMPLES) flush(id, u, player);
        }
    }

    private void checkSilence() {
        long now = System.currentTimeMillis();
        // The ConcurrentHashMap iterator tolerates entries being added or removed during the loop.
        for (Map.Entry<UUID, Utterance> e : utterances.entrySet()) {
            Utterance u = e.getValue();
            synchronized (u) {
                ServerPlayer player = findPlayer(e.getKey());
                // For example, with the last packet at t=1000 and a check at t=1750, 750 > 700, so
                // the phrase is flushed.
                if (u.length > 0 && now - u.lastPacket > SILENCE_MS) {
                    flush(e.getKey(), u, player);
                }
                // remove(key, u) removes only this exact Utterance, and the decoder is closed only
                // if that removal succeeded. The earlier flush with a null player has already
                // dropped the buffered samples.
                if (player == null && utterances.remove(e.getKey(), u)) u.decoder.close();
            }
        }
    }

    private void flush(UUID id, Utterance u, ServerPlayer player) {
        // A phrase that is too short, or whose player is gone, is dropped, and the decoder state
        // is reset.
        if (u.length < MIN_SAMPLES || player == null) { u.reset(); return; }
        // take copies the samples and resets the buffer, so the next phrase starts empty while
        // this copy is transcribed on another thread.
        short[] pcm = u.take();
        transcribeExec.submit(() -> {
            String text = WhisperTranscriber.get().transcribe(pcm, SAMPLE_RATE);
            if (text == null || text.isBlank()) return;
            MinecraftServer server = player.m_20194_();
            if (server == null) return;
            // Sending runs on the server thread and is guarded by the m_6084_ check on the player.
            server.execute(() -> {
                if (player.m_6084_()) ModNetwork.send(player, new Voice404Packet(text.trim()));
            });
        });
    }

    private static ServerPlayer findPlayer(UUID id) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? null : server.m_6846_().m_11259_(id);
    }

    private static ThreadFactory daemon(String name) {
        return r -> { Thread t = new Thread(r, name); t.setDaemon(true); return t; };
    }

    private static final class Utterance {
        final OpusDecoder decoder;
        /**
         * The initial capacity is one second of audio, 48000 samples.
         */
        short[] buf = new short[SAMPLE_RATE];
        int length = 0;
        long lastPacket;
        Utterance(OpusDecoder decoder) { this.decoder = decoder; }
        void append(short[] pcm) {
            // Capacity at least doubles. For example, with 47000 stored and 1920 incoming, 48920 >
            // 48000, so the buffer grows to max(96000, 48920) = 96000.
            if (length + pcm.length > buf.length) buf = Arrays.copyOf(buf, Math.max(buf.length * 2, length + pcm.length));
            System.arraycopy(pcm, 0, buf, length, pcm.length);
            length += pcm.length;
        }
        short[] take() { short[] out = Arrays.copyOf(buf, length); reset(); return out; }
        /**
         * Errors from resetState are ignored so that a reset always clears the length.
         */
        void reset() { length = 0; try { decoder.resetState(); } catch (Throwable ignored) {} }
    }
}
