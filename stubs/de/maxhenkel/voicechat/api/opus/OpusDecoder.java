// Stand-in for Simple Voice Chat's API: an Opus decoder, handed on to Concentus (48 kHz mono, 20 ms frames).
package de.maxhenkel.voicechat.api.opus;

import io.github.jaredmdobson.concentus.OpusException;

import java.util.Arrays;

public class OpusDecoder {
    private static final int SAMPLE_RATE = 48_000;
    private static final int FRAME_SIZE = 960;

    private final io.github.jaredmdobson.concentus.OpusDecoder decoder;

    public OpusDecoder() {
        try {
            decoder = new io.github.jaredmdobson.concentus.OpusDecoder(SAMPLE_RATE, 1);
        } catch (OpusException e) {
            throw new IllegalStateException("Opus decoder could not be created: " + e.getMessage(), e);
        }
    }

    /** Decodes one Opus frame into 16-bit mono PCM samples. */
    public short[] decode(byte[] data) {
        short[] pcm = new short[FRAME_SIZE];
        try {
            // Null throws here; Simple Voice Chat decodes null as packet loss.
            int samples = decoder.decode(data, 0, data.length, pcm, 0, FRAME_SIZE, false);
            return Arrays.copyOf(pcm, samples);
        } catch (OpusException e) {
            throw new IllegalStateException("Opus frame could not be decoded: " + e.getMessage(), e);
        }
    }

    public void resetState() {
        decoder.resetState();
    }

    /** Concentus decodes on the Java heap, so there is nothing native to free. */
    public void close() {}
}
