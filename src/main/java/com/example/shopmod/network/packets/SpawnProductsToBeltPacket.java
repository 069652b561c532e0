/*
 * Asks the client to show a product flying from a start point to a slot on a cashier belt. The
 * product type travels as its id and is turned back into a ProductType with byId. The handler
 * looks up the block entity at beltPos in the level held by Minecraft.m_91087_(). It calls
 * spawnFlyingProduct only when that block entity is a CashierBeltBlockEntity.
 */
package com.example.shopmod.network.packets;

import com.example.shopmod.ProductType;
import com.example.shopmod.blockentity.CashierBeltBlockEntity;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class SpawnProductsToBeltPacket {
    /**
     * The start coordinates of the flight, sent as doubles so that fractional positions survive.
     */
    public final double sx, sy, sz;
    public final BlockPos beltPos;
    public final ProductType type;
    public final int slot;

    public SpawnProductsToBeltPacket(double sx,double sy,double sz,BlockPos beltPos, ProductType type, int slot) {
        this.sx=sx; this.sy=sy; this.sz=sz; this.beltPos=beltPos; this.type=type; this.slot=slot;
    }

    public static void encode(SpawnProductsToBeltPacket m, FriendlyByteBuf b) {
        b.writeDouble(m.sx); b.writeDouble(m.sy); b.writeDouble(m.sz);
        b.m_130064_(m.beltPos);
        // The type is written with getId and read back with byId, so ids must match on both sides.
        b.writeInt(m.type.getId());
        b.writeInt(m.slot);
    }

    public static SpawnProductsToBeltPacket decode(FriendlyByteBuf b) {
        double sx=b.readDouble(), sy=b.readDouble(), sz=b.readDouble();
        BlockPos bp = b.m_130135_();
        ProductType t = ProductType.byId(b.readInt());
        int slot=b.readInt();
        return new SpawnProductsToBeltPacket(sx,sy,sz,bp,t,slot);
    }

    public static void handle(SpawnProductsToBeltPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            Level level = Minecraft.m_91087_().f_91073_;
            // With no level to query, the packet does nothing.
            if (level == null) return;

            BlockEntity be = level.m_7702_(msg.beltPos);
            // If beltPos holds any other block entity, or none, the packet has no effect.
            if (be instanceof CashierBeltBlockEntity belt) {
                belt.spawnFlyingProduct(msg.sx, msg.sy, msg.sz, msg.type, msg.slot);
            }
        });
        ctx.setPacketHandled(true);
    }
}
