/*
 * Carries out a shop purchase on the server for a product id chosen at a computer block. In order,
 * the handler checks that the sender's open menu is a ShopMenu for the same computer and that the
 * id resolves. It then checks that a DeliveryMarkerBlock lies in range, that the product is
 * unlocked and that the withdrawal succeeds. Any failure ends the work, and the last three send a
 * red chat message. On success it resyncs the unlocked products, spawns a full ProductBoxEntity at
 * one marker, plays a sound and sends the new balance in a MoneySyncPacket.
 */
package com.example.shopmod.network.packets;

import com.example.shopmod.ProductType;
import com.example.shopmod.block.DeliveryMarkerBlock;
import com.example.shopmod.economy.PlayerMoney;
import com.example.shopmod.economy.UnlockedProductsData;
import com.example.shopmod.entity.ProductBoxEntity;
import com.example.shopmod.init.ModItems;
import com.example.shopmod.init.ModSounds;
import com.example.shopmod.item.BoxItem;
import com.example.shopmod.menu.ShopMenu;
import com.example.shopmod.network.ModNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class PurchaseBoxPacket {

    private final int productId;
    private final BlockPos computerPos;

    public PurchaseBoxPacket(int productId, BlockPos computerPos) {
        this.productId = productId;
        this.computerPos = computerPos;
    }

    public static void encode(PurchaseBoxPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.productId);
        buf.m_130064_(msg.computerPos);
    }

    public static PurchaseBoxPacket decode(FriendlyByteBuf buf) {
        return new PurchaseBoxPacket(
                buf.readInt(),
                buf.m_130135_()
        );
    }

    public static void handle(PurchaseBoxPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp == null) return;
            // Comparing computerPos with the open ShopMenu ties the request to the computer the
            // player has open. A position from any other block is ignored without a message.
            if (!(sp.f_36096_ instanceof ShopMenu menu) || !menu.getComputerPos().equals(msg.computerPos)) return;

            ProductType type = ProductType.fromId(msg.productId);
            if (type == null) return;

            ServerLevel sl = sp.m_284548_();
            int price = type.getPrice();

            // The marker search and the unlock check come before tryWithdraw, so money is taken
            // only once a delivery spot exists. Moving them after the withdrawal would charge
            // players who then get no box.
            List<BlockPos> markers = findAllMarkers(sl, msg.computerPos, 32);
            if (markers.isEmpty()) {
                sp.m_213846_(Component.m_237115_("shopmod.msg.no_delivery_zone").m_130940_(ChatFormatting.RED));
                return;
            }

            if (!UnlockedProductsData.isUnlocked(sp, type)) {
                sp.m_213846_(Component.m_237115_("shopmod.msg.product_locked").m_130940_(ChatFormatting.RED));
                return;
            }

            if (!PlayerMoney.tryWithdraw(sp, price)) {
                sp.m_213846_(Component.m_237115_("shopmod.msg.no_money").m_130940_(ChatFormatting.RED));
                return;
            }

            // unlock is called for a type that has already passed isUnlocked. The full unlocked
            // set is then sent so that the client copy matches the server data.
            UnlockedProductsData.unlock(sp, type);
            ModNetwork.CHANNEL.sendTo(
                    new UnlockedSyncPacket(UnlockedProductsData.get(sp)),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );

            // One marker is picked by index from the level's random source, with markers.size() as
            // the argument. The list was checked as non-empty above, so that argument is at least
            // 1.
            BlockPos markerPos = markers.get(sl.f_46441_.m_188503_(markers.size()));

            ItemStack stack = new ItemStack(ModItems.getBoxItem(type));
            BoxItem.freshUUID(stack);

            // The box is centred on the marker's x and z (+0.5) and raised 0.0625 above its y,
            // which is one sixteenth of a block.
            ProductBoxEntity box = new ProductBoxEntity(
                    sl,
                    markerPos.m_123341_() + 0.5,
                    markerPos.m_123342_() + 0.0625,
                    markerPos.m_123343_() + 0.5
            );
            // A new box starts full and closed: product set, BoxItem.MAX_USES uses, not empty and
            // not open.
            box.setProductType(type);
            box.setUsesLeft(BoxItem.MAX_USES);
            box.setEmpty(false);
            box.setOpen(false);

            sl.m_7967_(box);

            sl.m_5594_(null, markerPos, ModSounds.BUY_BOX.get(), SoundSource.BLOCKS, 1.0f, 1.0f);

            // The balance is read after the withdrawal, so the client shows the reduced amount.
            ModNetwork.CHANNEL.sendTo(
                    new MoneySyncPacket(PlayerMoney.get(sp)),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        ctx.setPacketHandled(true);
    }

    /**
     * Walks the positions between two corners offset by -r and +r from from on each axis. Each
     * position whose block is a DeliveryMarkerBlock is collected, and an empty result means there
     * is no delivery zone.
     */
    private static List<BlockPos> findAllMarkers(Level level, BlockPos from, int r) {
        List<BlockPos> out = new ArrayList<>();
        for (BlockPos p : BlockPos.m_121940_(from.m_7918_(-r, -r, -r), from.m_7918_(r, r, r))) {
            if (level.m_8055_(p).m_60734_() instanceof DeliveryMarkerBlock) {
                out.add(p.m_7949_());
            }
        }
        return out;
    }
}
