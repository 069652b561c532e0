// Stand-in for Minecraft 1.20.1: a netty buffer with the game's read/write helpers.
package net.minecraft.network;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    public FriendlyByteBuf() { super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE); }

    public FriendlyByteBuf m_130064_(BlockPos pos) { writeLong(pos.m_121878_()); return this; }
    public BlockPos m_130135_() { return BlockPos.m_122022_(readLong()); }

    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) { writeByte(v & 0x7F | 0x80); v >>>= 7; }
        writeByte(v);
        return this;
    }
    /**
     * Reads past five bytes, where Minecraft throws on a VarInt that long; the string reader also
     * skips Minecraft's length limit.
     */
    public int m_130242_() {
        int v = 0, shift = 0;
        byte b;
        do { b = readByte(); v |= (b & 0x7F) << shift; shift += 7; } while ((b & 0x80) != 0);
        return v;
    }

    public FriendlyByteBuf m_130070_(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length);
        writeBytes(b);
        return this;
    }
    public String m_130277_() {
        byte[] b = new byte[m_130242_()];
        readBytes(b);
        return new String(b, StandardCharsets.UTF_8);
    }
}
