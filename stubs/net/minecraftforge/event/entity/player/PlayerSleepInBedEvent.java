// Stand-in for Forge 47: a player tries to sleep; a result refuses it.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class PlayerSleepInBedEvent extends PlayerEvent {
    private final BlockPos pos;
    private Player.BedSleepingProblem result;

    public PlayerSleepInBedEvent(Player player, BlockPos pos) { super(player); this.pos = pos; }

    public BlockPos getPos() { return pos; }
    public Player.BedSleepingProblem getResultStatus() { return result; }
    public void setResult(Player.BedSleepingProblem problem) { result = problem; }
}
