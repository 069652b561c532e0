/*
 * A server-to-client message that makes a shelf on the client animate products flying in from a
 * box. encode and decode write and read five fields in one fixed order: box, shelf, count, product
 * id, start slot. handle then looks up the shelf's block entity in the client's current level and
 * passes it the rest of the data.
 */
package com.example.shopmod.network;

import com.example.shopmod.ProductType;
import com.example.shopmod.blockentity.ShelfBlockEntity;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Сервер → Клиент.
 * Товары из коробки boxPos летят на полку shelfPos, начиная со слота startSlotIndex.
 *
 * На клиенте пакет попадает в {@link ShelfBlockEntity#startFlyAnimation}.
 */
public class SpawnProductsPacket {

    private final BlockPos boxPos;
    private final BlockPos shelfPos;
    private final int count;
    /**
     * Sent as the integer from getId and rebuilt with ProductType.byId, so both ends need the same
     * id mapping.
     */
    private final ProductType type;
    private final int startSlotIndex;

    public SpawnProductsPacket(BlockPos boxPos, BlockPos shelfPos, int count,
                               ProductType type, int startSlotIndex) {
        this.boxPos = boxPos;
        this.shelfPos = shelfPos;
        this.count = count;
        this.type = type;
        this.startSlotIndex = startSlotIndex;
    }

    /**
     * Any change to this order must be mirrored in decode, or every field after the change is read
     * from the wrong bytes.
     */
    public static void encode(SpawnProductsPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.boxPos);
        buf.m_130064_(msg.shelfPos);
        buf.writeInt(msg.count);
        buf.writeInt(msg.type.getId());
        buf.writeInt(msg.startSlotIndex);
    }

    /**
     * Reads the values back in exactly the order encode wrote them; the int read fourth is the
     * product id.
     */
    public static SpawnProductsPacket decode(FriendlyByteBuf buf) {
        BlockPos boxPos = buf.m_130135_();
        BlockPos shelfPos = buf.m_130135_();
        int count = buf.readInt();
        ProductType type = ProductType.byId(buf.readInt());
        int startSlot = buf.readInt();
        return new SpawnProductsPacket(boxPos, shelfPos, count, type, startSlot);
    }

    public static void handle(SpawnProductsPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // The level lookup and the animation call run inside enqueueWork, not directly in this
        // method.
        ctx.enqueueWork(() -> {
            Level level = Minecraft.m_91087_().f_91073_;
            // With no client level loaded the message is dropped.
            if (level == null) return;
            BlockEntity be = level.m_7702_(msg.shelfPos);
            // If shelfPos holds no block entity, or a different kind, nothing happens.
            if (be instanceof ShelfBlockEntity shelf) {
                shelf.startFlyAnimation(msg.boxPos, msg.count, msg.type, msg.startSlotIndex);
            }
        });
        // Marked handled straight away, before the queued work has run.
        ctx.setPacketHandled(true);
    }
}
