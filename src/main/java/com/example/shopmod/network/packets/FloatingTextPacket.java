package com.example.shopmod.network.packets;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: заспавнить плавающий текст в указанной мировой точке.
 *
 * <p>Поля:
 * <ul>
 *   <li>{@code x,y,z} — мировые координаты текста.</li>
 *   <li>{@code text} — сам текст (например <code>"+$56"</code>).</li>
 *   <li>{@code color} — цвет текста.</li>
 *   <li>{@code lifetime} — сколько тиков жить (по умолч. 60 = 3с).</li>
 *   <li>{@code riseSpeed} — скорость подъёма (по умолч. 0.035).</li>
 *   <li>{@code scale} — масштаб шрифта в мире (по умолч. 0.035).</li>
 * </ul>
 */
public class FloatingTextPacket {

    private final double x, y, z;
    private final String text;
    private final int color;
    private final int lifetime;
    private final float riseSpeed;
    private final float scale;

    /** Упрощённый конструктор с дефолтными lifetime/riseSpeed/scale. */
    public FloatingTextPacket(double x, double y, double z, String text, int color) {
        // 60 ticks is 3 seconds at 20 ticks per second.
        this(x, y, z, text, color, 60, 0.035f, 0.035f);
    }

    public FloatingTextPacket(double x, double y, double z, String text, int color,
                               int lifetime, float riseSpeed, float scale) {
        this.x = x; this.y = y; this.z = z;
        this.text = text; this.color = color;
        this.lifetime = lifetime; this.riseSpeed = riseSpeed; this.scale = scale;
    }

    /**
     * The order is three doubles, the string, two ints and two floats. Decode must read them in
     * the same order.
     */
    public static void encode(FloatingTextPacket pkt, FriendlyByteBuf buf) {
        buf.writeDouble(pkt.x);
        buf.writeDouble(pkt.y);
        buf.writeDouble(pkt.z);
        buf.m_130070_(pkt.text);
        buf.writeInt(pkt.color);
        buf.writeInt(pkt.lifetime);
        buf.writeFloat(pkt.riseSpeed);
        buf.writeFloat(pkt.scale);
    }

    public static FloatingTextPacket decode(FriendlyByteBuf buf) {
        double x = buf.readDouble();
        double y = buf.readDouble();
        double z = buf.readDouble();
        String text = buf.m_130277_();
        int color = buf.readInt();
        int lifetime = buf.readInt();
        float riseSpeed = buf.readFloat();
        float scale = buf.readFloat();
        return new FloatingTextPacket(x, y, z, text, color, lifetime, riseSpeed, scale);
    }

    public static void handle(FloatingTextPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // Each packet spawns one text at the given point through the client renderer.
        ctx.get().enqueueWork(() -> com.example.shopmod.client.FloatingTextRenderer.spawn(
                pkt.x, pkt.y, pkt.z, pkt.text, pkt.color, pkt.lifetime, pkt.riseSpeed, pkt.scale));
        ctx.get().setPacketHandled(true);
    }
}
