/*
 * Loads a Whisper model from the config directory on the first transcribe call and turns 16-bit
 * PCM into text. get returns one shared instance. Because transcribe is synchronized,
 * initialization and inference for all callers run one at a time on the same context. Samples are
 * converted by resampleTo16k to floats between -1 and just under 1 at about 16 kHz, then passed to
 * whisper.full, and the segment texts are concatenated. Any failure yields null instead of an
 * exception.
 */
package com.example.shopmod.voice;

import com.example.shopmod.ShopMod;

import io.github.givimad.whisperjni.WhisperContext;
import io.github.givimad.whisperjni.WhisperFullParams;
import io.github.givimad.whisperjni.WhisperJNI;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Обёртка над whisperjni. Использует модель из `config/shopmod/whisper-model.bin`.
 * Если модели нет или инициализация не удалась — `available=false`, и распознавание
 * всегда возвращает null.
 */
public class WhisperTranscriber {

    private static WhisperTranscriber instance;
    public static synchronized WhisperTranscriber get() {
        if (instance == null) instance = new WhisperTranscriber();
        return instance;
    }

    private boolean initTried = false;
    private boolean available = false;
    private WhisperJNI whisper;
    private WhisperContext ctx;

    private void ensureInit() {
        // initTried is set before the attempt, so a missing model or failed load is never retried
        // on later calls.
        if (initTried) return;
        initTried = true;
        try {
            Path model = FMLPaths.CONFIGDIR.get().resolve("shopmod").resolve("whisper-model.bin");
            if (!Files.exists(model)) {
                ShopMod.LOGGER.warn("[ShopMod] Whisper-модель не найдена: {} — голосовой «404» отключён. Скачай ggml-модель (напр. ggml-base.bin) и положи по этому пути.", model);
                return;
            }
            WhisperJNI.loadLibrary();
            whisper = new WhisperJNI();
            ctx = whisper.init(model);
            // A null context from init also leaves the transcriber unavailable.
            available = ctx != null;
            if (available) ShopMod.LOGGER.info("[ShopMod] Whisper STT загружен: {}", model);
        } catch (Throwable t) {
            ShopMod.LOGGER.error("[ShopMod] Whisper init не удался — голосовой «404» отключён", t);
            available = false;
        }
    }

    /** Распознаёт фразу PCM 16-bit, sample rate `srcRate`. Возвращает текст или null. */
    public synchronized String transcribe(short[] pcm, int srcRate) {
        ensureInit();
        if (!available || pcm == null || pcm.length == 0) return null;
        try {
            float[] samples = resampleTo16k(pcm, srcRate);
            WhisperFullParams params = new WhisperFullParams();
            params.printProgress = false;
            params.printRealtime = false;
            // "auto" lets Whisper detect the spoken language itself.
            params.language = "auto";
            int r = whisper.full(ctx, params, samples, samples.length);
            // Any nonzero result from full is treated as a failed transcription.
            if (r != 0) return null;
            int n = whisper.fullNSegments(ctx);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < n; i++) sb.append(whisper.fullGetSegmentText(ctx, i));
            String text = sb.toString().trim();
            // Blank output is reported as null, like a failure, so callers only need to check for
            // null.
            return text.isEmpty() ? null : text;
        } catch (Throwable t) {
            ShopMod.LOGGER.error("[ShopMod] Whisper transcribe error", t);
            return null;
        }
    }

    /** Whisper хочет 16 kHz mono float in [-1, 1]. */
    private static float[] resampleTo16k(short[] pcm, int srcRate) {
        // At or below 16 kHz, samples are only scaled and are never upsampled.
        if (srcRate <= 16000) {
            float[] out = new float[pcm.length];
            for (int i = 0; i < pcm.length; i++) out[i] = pcm[i] / 32768f;
            return out;
        }
        // For 48000 Hz the factor is round(3.0) = 3. For 44100 Hz it is round(2.756) = 3, which
        // gives about 14.7 kHz instead of exactly 16 kHz.
        int factor = Math.max(1, Math.round(srcRate / 16000f));
        // Trailing samples that do not fill a whole group are dropped; for example, 100 samples
        // with factor 3 give 33 outputs.
        int outLen = pcm.length / factor;
        float[] out = new float[outLen];
        for (int i = 0; i < outLen; i++) {
            int sum = 0;
            int base = i * factor;
            for (int j = 0; j < factor; j++) sum += pcm[base + j];
            // Each output averages factor input samples. For example, 300, 600 and 900 sum to
            // 1800, which gives 600 and then 600 / 32768 ≈ 0.0183.
            out[i] = (float) sum / factor / 32768f;
        }
        return out;
    }
}
