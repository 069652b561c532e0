// Stand-in for Minecraft 1.20.1: makes the vanilla content before mods load.
package net.minecraft.server;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private static boolean done;

    public static synchronized void m_135870_() {
        if (done) return;
        done = true;
        Blocks.f_50016_.getClass();
        Items.f_41852_.getClass();
        EntityType.f_20461_.getClass();
        DefaultAttributes.put(EntityType.f_20532_, Player.m_36340_().m_22265_());
        DefaultAttributes.put(EntityType.f_20492_, Mob.m_21552_().m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_, 0.5).m_22265_());
        DefaultAttributes.put(EntityType.f_20510_, Mob.m_21552_().m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_, 0.25).m_22265_());
        DefaultAttributes.put(EntityType.f_20501_, Mob.m_21552_().m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_, 0.23).m_22265_());
    }
}
