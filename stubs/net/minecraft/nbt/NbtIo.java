// Stand-in for Minecraft 1.20.1: NBT files (gzip, a named root compound).
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file.toPath())))) {
            out.writeByte(10);
            out.writeUTF("");
            tag.write(out);
        }
    }

    public static CompoundTag m_128937_(File file) throws IOException { return m_128939_(Files.newInputStream(file.toPath())); }

    public static CompoundTag m_128939_(java.io.InputStream stream) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(stream))) {
            if (in.readByte() != 10) throw new IOException("Root tag must be a named compound tag");
            in.readUTF();
            return CompoundTag.read(in);
        }
    }
}
