// Stand-in for Forge 47: a mob is about to spawn.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.eventbus.api.Cancelable;

public class MobSpawnEvent extends LivingEvent {
    private final ServerLevelAccessor level;

    /**
     * Holds no spawn position here; Forge's MobSpawnEvent also gives the x, y and z of the spawn.
     */
    public MobSpawnEvent(Mob mob, ServerLevelAccessor level) { super(mob); this.level = level; }

    @Override public Mob getEntity() { return (Mob) super.getEntity(); }
    public ServerLevelAccessor getLevel() { return level; }

    /** Canceling skips finalizeSpawn; setSpawnCancelled keeps the mob out of the level. */
    @Cancelable
    public static class FinalizeSpawn extends MobSpawnEvent {
        private final MobSpawnType spawnType;
        private boolean spawnCancelled;

        public FinalizeSpawn(Mob mob, ServerLevelAccessor level, MobSpawnType spawnType) { super(mob, level); this.spawnType = spawnType; }

        public MobSpawnType getSpawnType() { return spawnType; }
        public void setSpawnCancelled(boolean c) { spawnCancelled = c; }
        public boolean isSpawnCancelled() { return spawnCancelled; }
    }
}
