/*
 * End-to-end voice tests: synthesized tones are written as WAV files and fed to the game with a
 * speak command, and the tests watch what the server sends to the client and what the HUD draws.
 * The first test writes a small random whisper model and speaks inside the shop. It then requires
 * exactly one Voice404Packet whose text equals what a freshly built WhisperTranscriber makes of
 * the same audio after an Opus round trip, and checks the drawn overlay character by character.
 * The second test requires no transcription for speech outside the shop or shorter than half a
 * second, a single model-missing warning for two clips without a model, and no packets. The model
 * writers share the out stream and a seeded Random, so they work only inside writeModel and give
 * the same bytes on every run.
 */
package com.example.shopmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.shopmod.network.packets.Voice404Packet;
import com.example.shopmod.voice.WhisperTranscriber;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J32 by voice: speech in the shop → whisper-jni on config/shopmod/whisper-model.bin → Voice404Packet → the 404 overlay. */
class VoiceTest extends GameTestBase {

    /** Whether whisper is there is decided once per process; each test here stands for a fresh launch. */
    @BeforeEach
    void freshTranscriber() throws Exception {
        // Setting the static field to null by reflection makes the next lookup build and probe
        // again; setAccessible lets the test write the field whatever its declared access.
        var instance = WhisperTranscriber.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    void speechInTheShopShowsWhatWhisperHeard() throws Exception {
        start();
        // Any seeded random model will do, because the test never expects real words, only that
        // the plugin's transcript and the reference transcript agree.
        writeModel(dir.resolve("config/shopmod/whisper-model.bin"));
        enterShop();
        // 1.5 s is 72,000 samples, exactly 75 Opus frames of 960, well above the half-second limit
        // that the second test probes.
        short[] speech = sweep(1.5);
        run("speak " + wav(speech));

        // Up to 20 s of wall time for the whole clip to be transcribed; the clip must give exactly
        // one packet.
        List<Voice404Packet> sent = awaitPackets(20_000);
        assertEquals(1, sent.size());
        game.tick(); // the client handles it and draws a frame
        // Whisper, loaded afresh, on what the plugin heard: the Opus frames decoded.
        String heard = new WhisperTranscriber().transcribe(throughOpus(speech), 48_000);
        // The reference transcript must exist, and the packet's text, read back by re-encoding the
        // packet, must then match it exactly.
        assertNotNull(heard);
        assertEquals(heard, text(sent.get(0)));

        // Only HUD text drawn in this one colour is kept, joined in draw order, so the overlay may
        // split the line over several draw calls.
        String shown = game.mc.lastHud().drawn().stream().filter(d -> d.color() == 0xFFEAEAEA)
                .map(d -> d.text()).collect(Collectors.joining());
        // The drawn text is passed as the failure message, so a mismatch prints what was actually
        // shown.
        assertEquals(heard.length(), shown.length(), shown);
        // Each drawn character is either the transcribed one at the same index or one of the
        // listed substitutes, so the overlay may swap characters but never shift, add or drop
        // them.
        for (int i = 0; i < shown.length(); i++)
            assertTrue(shown.charAt(i) == heard.charAt(i) || "#@%&$/\\|<>=*".indexOf(shown.charAt(i)) >= 0, shown);
    }

    @Test
    void nothingIsSentOutsideTheShopForShortSpeechOrWithoutModel() throws Exception {
        // The missing-model warning is checked by counting its text on System.err, so that stream
        // is captured here and put back in finally.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            start();
            run("speak " + wav(sweep(1.5)));      // overworld
            enterShop();
            run("speak " + wav(sweep(0.4)));      // under half a second
            pause(1_500);
            // No warning yet shows the transcriber was never reached for the overworld clip or the
            // 0.4 s clip (19,200 samples, 20 frames), since with no model any attempt would log
            // it.
            assertEquals(0, warnings(log), "whisper was asked");
            run("speak " + wav(sweep(1.5)));      // no model
            // Polls for up to 5 s, ticking every 50 ms, until the first warning appears, so the
            // next clip starts only after this one has been handled.
            for (long end = System.currentTimeMillis() + 5_000; warnings(log) == 0 && System.currentTimeMillis() < end; ) pause(50);
            run("speak " + wav(sweep(1.5)));
            pause(1_500);
            // The second clip without a model must not log again, so the missing model is reported
            // once and not per clip.
            assertEquals(1, warnings(log));
            // With zero time awaitPackets still ticks once and returns at once or after one more
            // 50 ms round; no packet may have been sent by then.
            assertEquals(List.of(), awaitPackets(0));
        } finally {
            System.setErr(err);
        }
    }

    private static int warnings(ByteArrayOutputStream log) {
        String s = log.toString(StandardCharsets.UTF_8);
        // With limit -1, split keeps trailing empty pieces, so a warning at the very end still
        // adds a piece; e.g. "x W" splits into ["x ", ""], giving 2 - 1 = 1.
        return s.split("Whisper-модель не найдена", -1).length - 1;
    }

    private void pause(long ms) throws InterruptedException {
        // Sleeps in real time, then runs one game tick so the game processes whatever finished
        // meanwhile.
        Thread.sleep(ms);
        game.tick();
    }

    /** Ticks in real time until the server has sent a Voice404Packet, or the time is up. */
    private List<Voice404Packet> awaitPackets(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            game.tick();
            // Reads everything sent to the client so far, keeping only Voice404Packets.
            List<Voice404Packet> out = game.player.f_8906_.f_9742_.sentToClient().stream()
                    .filter(m -> m instanceof Voice404Packet).map(m -> (Voice404Packet) m).toList();
            // It returns as soon as one packet exists, so a second one arriving later is not seen
            // by this call.
            if (!out.isEmpty() || System.currentTimeMillis() > end) return out;
            Thread.sleep(50);
        }
    }

    private static String text(Voice404Packet p) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        Voice404Packet.encode(p, buf);
        // Reads the encoded buffer back with m_130277_, which relies on the text being the first
        // field that encode writes.
        return buf.m_130277_();
    }

    /** A rising and falling tone, 48 kHz. */
    private static short[] sweep(double seconds) {
        // The sample count is 48,000 × seconds, truncated: 1.5 s gives 72,000 and 0.4 s gives
        // 19,200.
        short[] pcm = new short[(int) (48_000 * seconds)];
        double phase = 0;
        for (int i = 0; i < pcm.length; i++) {
            // The phase is summed step by step, not computed from i, so the frequency glides
            // between 100 and 500 Hz without jumps; sin(i / 4,800) repeats about every 30,159
            // samples, about 0.63 s.
            phase += 2 * Math.PI * (300 + 200 * Math.sin(i / 4_800.0)) / 48_000;
            // An amplitude of 9,000 stays well inside the 16-bit range of ±32,767.
            pcm[i] = (short) (9_000 * Math.sin(phase));
        }
        return pcm;
    }

    private Path wav(short[] pcm) throws IOException {
        // A 44-byte header plus 2 bytes per sample, little-endian as WAV requires.
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8 (36 header bytes plus the data). The fmt fields
        // are size 16, PCM format 1, one channel, 48,000 Hz, byte rate 96,000 (48,000 × 2), block
        // align 2 and 16 bits, exactly what readWav accepts.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(48_000).putInt(96_000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length * 2);
        for (short s : pcm) b.putShort(s);
        // Each clip gets a fresh temporary name in the test directory, so several clips in one
        // test don't overwrite each other.
        return Files.write(Files.createTempFile(dir, "speech", ".wav"), b.array());
    }

    /** The speech as the plugin hears it: 20 ms Opus frames, encoded and decoded with fresh Concentus coders. */
    private static short[] throughOpus(short[] pcm) throws Exception {
        OpusEncoder enc = new OpusEncoder(48_000, 1, OpusApplication.OPUS_APPLICATION_VOIP);
        OpusDecoder dec = new OpusDecoder(48_000, 1);
        short[] out = new short[0];
        // 1275 bytes is the largest single Opus frame, so any encoded frame fits.
        byte[] packet = new byte[1275];
        // Steps of 960 samples are 20 ms; copyOfRange pads a short last frame with zeros, though
        // 1.5 s (75 frames) and 0.4 s (20 frames) divide evenly.
        for (int i = 0; i < pcm.length; i += 960) {
            int n = enc.encode(Arrays.copyOfRange(pcm, i, i + 960), 0, 960, packet, 0, packet.length);
            short[] frame = new short[960];
            int got = dec.decode(packet, 0, n, frame, 0, 960, false);
            // The output grows by exactly the number of samples the decoder returned for this
            // frame.
            out = Arrays.copyOf(out, out.length + got);
            System.arraycopy(frame, 0, out, out.length - got, got);
        }
        return out;
    }

    // ── a tiny ggml whisper model (the format whisper.cpp loads): one encoder and one decoder layer, random weights ──
    private static final int VOCAB = 51864, AUDIO_CTX = 1500, STATE = 8, HEADS = 2, TEXT_CTX = 32, MELS = 80;
    /**
     * The stream being written is set by writeModel and used by every helper below, so those
     * helpers may only run inside writeModel.
     */
    private DataOutputStream out;
    /**
     * The fixed seed gives the same model bytes on every run, and each helper draws from it in
     * call order, so reordering tensors changes all later weights.
     */
    private final Random rnd = new Random(1);

    private void writeModel(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (DataOutputStream o = new DataOutputStream(new java.io.BufferedOutputStream(Files.newOutputStream(file)))) {
            out = o;
            i32(0x67676d6c);                                  // "ggml"
            for (int v : new int[]{VOCAB, AUDIO_CTX, STATE, HEADS, 1, TEXT_CTX, STATE, HEADS, 1, MELS, 1}) i32(v); // ftype 1: f16
            i32(MELS);
            i32(201);                                         // mel filters, n_fft = 201
            // MELS × 201 filter values, written as f32 bits of small random numbers.
            for (int i = 0; i < MELS * 201; i++) i32(Float.floatToIntBits(rnd.nextFloat() * 0.01f));
            i32(50_256);                                      // the text tokens; whisper adds the special ones
            for (int i = 0; i < 50_256; i++) {
                // Token 220 is a plain space, and every other token is a space plus its index in
                // base 36 (e.g. 35 gives " z"), so no two tokens share text.
                byte[] w = (i == 220 ? " " : " " + Integer.toString(i, 36)).getBytes(StandardCharsets.UTF_8);
                i32(w.length);
                out.write(w);
            }
            tensor("encoder.positional_embedding", STATE, AUDIO_CTX);
            tensor("encoder.conv1.weight", 3, MELS, STATE);
            tensor("encoder.conv1.bias", 1, STATE);
            tensor("encoder.conv2.weight", 3, STATE, STATE);
            tensor("encoder.conv2.bias", 1, STATE);
            norm("encoder.ln_post");
            layer("encoder.blocks.0.", "attn");
            tensor("decoder.positional_embedding", STATE, TEXT_CTX);
            tensor("decoder.token_embedding.weight", STATE, VOCAB);
            norm("decoder.ln");
            layer("decoder.blocks.0.", "attn", "cross_attn");
        }
    }

    /**
     * Writes one block under prefix p: an MLP norm and two linear layers (STATE → 4·STATE →
     * STATE), then for each named attention its norm and four projections, where the key
     * projection gets no bias.
     */
    private void layer(String p, String... attentions) throws IOException {
        norm(p + "mlp_ln");
        tensor(p + "mlp.0.weight", STATE, 4 * STATE);
        tensor(p + "mlp.0.bias", 4 * STATE);
        tensor(p + "mlp.2.weight", 4 * STATE, STATE);
        tensor(p + "mlp.2.bias", STATE);
        for (String a : attentions) {
            norm(p + a + "_ln");
            for (String w : new String[]{"query", "key", "value", "out"}) {
                tensor(p + a + "." + w + ".weight", STATE, STATE);
                if (!w.equals("key")) tensor(p + a + "." + w + ".bias", STATE);
            }
        }
    }

    /** A layer norm: weight 1, bias 0. */
    private void norm(String name) throws IOException {
        // Type 0 is f32; the bias is written as the int 0, whose bits are also 0.0f.
        header(name + ".weight", 0, STATE);
        for (int i = 0; i < STATE; i++) i32(Float.floatToIntBits(1f));
        header(name + ".bias", 0, STATE);
        for (int i = 0; i < STATE; i++) i32(0);
    }

    /** Random N(0, 0.3²) values (the token embedding N(0, 1)): matrices in f16, biases and positions in f32. */
    private void tensor(String name, int... ne) throws IOException {
        // Only tensors with more than one dimension that are neither biases nor positional
        // embeddings are f16: conv1.weight (3, 80, 8) is f16, while conv1.bias (1, 8) stays f32
        // because of its name.
        boolean f16 = ne.length > 1 && !name.endsWith("bias") && !name.endsWith("positional_embedding");
        header(name, f16 ? 1 : 0, ne);
        // The token embedding gets a scale of 1 and every other tensor a scale of 0.3.
        float scale = name.startsWith("decoder.token") ? 1f : 0.3f;
        // n is the product of the dimensions; the token embedding gives 8 × 51,864 = 414,912
        // values.
        for (int i = 0, n = Arrays.stream(ne).reduce(1, (a, b) -> a * b); i < n; i++) {
            float v = scale * (float) rnd.nextGaussian();
            int bits = Float.floatToIntBits(v);
            // The f16 bits are built by hand: the sign goes to bit 15, the exponent is rebased by
            // subtracting 0x38000000 (112 << 23), and the mantissa keeps its top 10 bits. For
            // example 1.0f (0x3F800000) becomes 0x3C00. Values below 1e-4 are written as 0, and
            // bytes are reversed for little-endian order.
            if (!f16) i32(bits);
            else out.writeShort(Short.reverseBytes((short) (Math.abs(v) < 1e-4f ? 0 // f32 → f16, for values in f16's normal range
                    : bits >>> 16 & 0x8000 | ((bits & 0x7f800000) - 0x38000000) >>> 13 & 0x7c00 | bits >>> 13 & 0x3ff)));
        }
    }

    /**
     * Each tensor header holds the dimension count, the name length, the type, each dimension and
     * then the name bytes, and the data follows right after it.
     */
    private void header(String name, int type, int... ne) throws IOException {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        i32(ne.length);
        i32(n.length);
        i32(type);
        for (int d : ne) i32(d);
        out.write(n);
    }

    /**
     * DataOutputStream writes big-endian, so the bytes are reversed to put little-endian ints in
     * the file.
     */
    private void i32(int v) throws IOException { out.writeInt(Integer.reverseBytes(v)); }
}
