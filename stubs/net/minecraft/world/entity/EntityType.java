// Stand-in for Minecraft 1.20.1: a kind of entity.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> f_20461_ = vanilla("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f));
    public static final EntityType<Villager> f_20492_ = vanilla("villager", Builder.<Villager>m_20704_(Villager::new, MobCategory.MISC).m_20699_(0.6f, 1.95f));
    public static final EntityType<Zombie> f_20501_ = vanilla("zombie", Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f));
    public static final EntityType<net.minecraft.world.entity.animal.Pig> f_20510_ = vanilla("pig", Builder.<net.minecraft.world.entity.animal.Pig>m_20704_(net.minecraft.world.entity.animal.Pig::new, MobCategory.CREATURE).m_20699_(0.9f, 0.9f));
    public static final EntityType<Player> f_20532_ = vanilla("player", Builder.<Player>m_20710_(MobCategory.MISC).m_20699_(0.6f, 1.8f));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions) {
        this.factory = factory; this.category = category; this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> b) {
        EntityType<T> t = b.m_20712_(name);
        // Registers in Forge's entity type registry, whereas the game puts vanilla types in its
        // built-in registry.
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(name), t);
        return t;
    }

    public static ResourceLocation m_20613_(EntityType<?> type) { return ForgeRegistries.ENTITY_TYPES.getKey(type); }

    /** create: a fresh entity in the level, or null for a type that can't be made. */
    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }
    public EntityDimensions m_20680_() { return dimensions; }
    public String m_20675_() {
        ResourceLocation id = m_20613_(this);
        return id == null ? "entity.unregistered" : "entity." + id.m_135827_() + "." + id.m_135815_();
    }
    @Override public String toString() { ResourceLocation id = m_20613_(this); return id == null ? "unregistered" : id.toString(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6f, 1.8f);

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) { return new Builder<>(null, category); }

        public Builder<T> m_20699_(float w, float h) { dimensions = EntityDimensions.m_20395_(w, h); return this; }
        /**
         * The id is ignored here; the game's build uses it only to look up a data-fixer type, and
         * neither registers the result.
         */
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, dimensions); }
    }
}
