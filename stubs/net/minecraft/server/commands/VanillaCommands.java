// Stand-in for Minecraft 1.20.1: the vanilla commands a player needs to reach every job: /give /setblock /summon /tp /time set.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class VanillaCommands {
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.m_82127_("give").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("args", StringArgumentType.greedyString()).executes(VanillaCommands::give)));
        d.register(Commands.m_82127_("setblock").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("args", StringArgumentType.greedyString()).executes(VanillaCommands::setblock)));
        d.register(Commands.m_82127_("summon").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("args", StringArgumentType.greedyString()).executes(VanillaCommands::summon)));
        d.register(Commands.m_82127_("tp").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("args", StringArgumentType.greedyString()).executes(VanillaCommands::tp)));
        d.register(Commands.m_82127_("time").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("set").then(Commands.m_82129_("time", StringArgumentType.word()).executes(VanillaCommands::timeSet))));
    }

    private static String[] args(CommandContext<CommandSourceStack> c) { return StringArgumentType.getString(c, "args").split("\\s+"); }

    private static int give(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        String[] a = args(c);
        if (a.length < 2) throw new CommandSyntaxException("Usage: /give <player> <item> [count]");
        ServerPlayer target = player(c.getSource(), a[0]);
        Item item = ForgeRegistries.ITEMS.getValue(id(a[1]));
        if (item == null) throw new CommandSyntaxException("Unknown item '" + a[1] + "'");
        // Any count is taken here, and a non-number throws NumberFormatException; Minecraft
        // requires at least 1 and at most 100 full stacks of the item.
        int count = a.length > 2 ? Integer.parseInt(a[2]) : 1;
        ItemStack stack = new ItemStack(item, count);
        target.m_150109_().m_36054_(stack);
        c.getSource().m_288197_(() -> Component.m_237113_("Gave " + count + " [" + item.id() + "] to " + target.m_7755_().getString()), true);
        return count;
    }

    private static int setblock(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        String[] a = args(c);
        if (a.length < 4) throw new CommandSyntaxException("Usage: /setblock <x> <y> <z> <block>");
        Vec3 p = coords(c.getSource(), a, 0);
        BlockPos pos = BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
        BlockState state = parseState(a[3]);
        ServerLevel level = c.getSource().m_81372_();
        if (!level.m_7731_(pos, state, 3)) throw new CommandSyntaxException("Could not set the block");
        c.getSource().m_288197_(() -> Component.m_237113_("Changed the block at " + pos.m_123344_()), true);
        return 1;
    }

    private static int summon(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        String[] a = args(c);
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id(a[0]));
        if (type == null) throw new CommandSyntaxException("Unknown entity '" + a[0] + "'");
        // With two or three words after the type, the source position is used; Minecraft would
        // refuse the incomplete position.
        Vec3 p = a.length >= 4 ? coords(c.getSource(), a, 1) : c.getSource().m_81371_();
        ServerLevel level = c.getSource().m_81372_();
        // There is no bounds check; Minecraft refuses a position outside the world's spawnable
        // bounds.
        Entity e = type.m_20615_(level);
        if (e == null) throw new CommandSyntaxException("Unable to summon entity");
        e.m_7678_(p.f_82479_, p.f_82480_, p.f_82481_, e.m_146908_(), e.m_146909_());
        if (e instanceof Mob mob && !level.finalizeSpawn(mob, MobSpawnType.COMMAND)) throw new CommandSyntaxException("Unable to summon entity");
        if (!level.m_7967_(e)) throw new CommandSyntaxException("Unable to summon entity due to duplicate UUIDs");
        c.getSource().m_288197_(() -> Component.m_237113_("Summoned new " + e.m_7755_().getString() + " (id " + e.m_19879_() + ")"), true);
        return 1;
    }

    private static int tp(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        String[] a = args(c);
        ServerPlayer target = a.length == 4 ? player(c.getSource(), a[0]) : c.getSource().m_81375_();
        Vec3 p = coords(c.getSource(), a, a.length == 4 ? 1 : 0);
        target.m_8999_(c.getSource().m_81372_(), p.f_82479_, p.f_82480_, p.f_82481_, target.m_146908_(), target.m_146909_());
        c.getSource().m_288197_(() -> Component.m_237113_("Teleported " + target.m_7755_().getString() + " to " + p), true);
        return 1;
    }

    private static int timeSet(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        String v = StringArgumentType.getString(c, "time");
        long t = switch (v) {
            case "day" -> 1000; case "noon" -> 6000; case "night" -> 13000; case "midnight" -> 18000;
            // Unit suffixes are not read: Minecraft's time argument also takes 1d, 1s or 1t as
            // 24000, 20 or 1 ticks, and refuses negatives.
            default -> { try { yield Long.parseLong(v); } catch (NumberFormatException e) { throw new CommandSyntaxException("Invalid time " + v); } }
        };
        for (ServerLevel l : c.getSource().m_81377_().m_129785_()) l.m_8615_(t);
        c.getSource().m_288197_(() -> Component.m_237113_("Set the time to " + t), true);
        // Minecraft returns the day time modulo 24000, so 30000 gives 6000; here it stays 30000.
        return (int) t;
    }

    // ── argument reading ──
    private static ResourceLocation id(String s) { return new ResourceLocation(s); }

    private static ServerPlayer player(CommandSourceStack s, String name) throws CommandSyntaxException {
        if (name.equals("@s") || name.equals("@p")) return s.m_81375_();
        // Names must match a player exactly; other selectors and UUIDs fail here but work in
        // Minecraft.
        for (ServerPlayer p : s.m_81377_().m_6846_().m_11314_()) if (p.m_7755_().getString().equals(name)) return p;
        throw new CommandSyntaxException("No player was found");
    }

    private static Vec3 coords(CommandSourceStack s, String[] a, int from) throws CommandSyntaxException {
        if (a.length < from + 3) throw new CommandSyntaxException("Incomplete position");
        Vec3 o = s.m_81371_();
        return new Vec3(coord(a[from], o.f_82479_, 0.5), coord(a[from + 1], o.f_82480_, 0), coord(a[from + 2], o.f_82481_, 0.5));
    }
    /** A whole number stands for the block, so x and z go to its centre. */
    private static double coord(String w, double origin, double centre) throws CommandSyntaxException {
        try {
            // Local ^ coordinates fail as invalid here, though Minecraft accepts them.
            if (w.startsWith("~")) return origin + (w.length() > 1 ? Double.parseDouble(w.substring(1)) : 0);
            return w.contains(".") ? Double.parseDouble(w) : Integer.parseInt(w) + centre;
        } catch (NumberFormatException e) { throw new CommandSyntaxException("Invalid coordinate " + w); }
    }

    /** A block state as written in commands: id[prop=value,...]. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState parseState(String text) throws CommandSyntaxException {
        int br = text.indexOf('[');
        Block block = ForgeRegistries.BLOCKS.getValue(id(br < 0 ? text : text.substring(0, br)));
        if (block == null) throw new CommandSyntaxException("Unknown block type '" + text + "'");
        BlockState st = block.m_49966_();
        if (br >= 0) {
            for (String kv : text.substring(br + 1, text.length() - 1).split(",")) {
                String[] p = kv.split("=");
                Property prop = block.m_49965_().m_61081_(p[0].trim());
                Object v = prop == null ? null : prop.parse(p[1].trim());
                if (v == null) throw new CommandSyntaxException("Unknown property " + kv + " of " + block);
                st = st.m_61124_(prop, (Comparable) v);
            }
        }
        return st;
    }
}
