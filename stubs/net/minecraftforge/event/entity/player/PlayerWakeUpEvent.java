// Stand-in for Forge 47: a player wakes up.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerWakeUpEvent extends PlayerEvent {
    private final boolean wakeImmediately, updateLevel;

    /**
     * Unlike Forge, this stub has no getters for these two flags.
     */
    public PlayerWakeUpEvent(Player player, boolean wakeImmediately, boolean updateLevel) { super(player); this.wakeImmediately = wakeImmediately; this.updateLevel = updateLevel; }

}
