/*
 * Registers eleven entity types under "shopmod" through a Forge deferred register, and as a
 * mod-bus subscriber gives nine of them their attribute sets. Each type is built from a
 * constructor reference, a mob category, a hitbox width and height in blocks, and an id passed to
 * m_20712_ that matches its registry name. onAttributes runs once during mod loading, after the
 * entity types exist. The two MISC types, rising block and product box, get no attributes.
 */
package com.example.shopmod.init;

import com.example.shopmod.entity.CustomerEntity;
import com.example.shopmod.entity.FloatingHouseEntity;
import com.example.shopmod.entity.FlyingTreeEntity;
import com.example.shopmod.entity.HorrorCreatureEntity;
import com.example.shopmod.entity.KiteEntity;
import com.example.shopmod.entity.MimicCustomerEntity;
import com.example.shopmod.entity.PlayerCloneEntity;
import com.example.shopmod.entity.ProductBoxEntity;
import com.example.shopmod.entity.RedTreeEntity;
import com.example.shopmod.entity.RisingBlockEntity;
import com.example.shopmod.entity.SkyWormEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The MOD bus is where EntityAttributeCreationEvent is posted; on the Forge event bus onAttributes
 * would never be called.
 */
@Mod.EventBusSubscriber(modid = "shopmod", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "shopmod");

    /**
     * The category decides which natural-spawn cap the entity counts against. Customers are
     * CREATURE, the hostile kinds below are MONSTER, and the kite, flying tree and floating house
     * are AMBIENT.
     */
    public static final RegistryObject<EntityType<CustomerEntity>> CUSTOMER = ENTITIES.register("customer",
            () -> EntityType.Builder.<CustomerEntity>m_20704_(CustomerEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6f, 1.95f).m_20712_("customer"));
    /**
     * The mimic has the customer's 0.6 by 1.95 box, so the two are the same size, but it counts as
     * MONSTER.
     */
    public static final RegistryObject<EntityType<MimicCustomerEntity>> MIMIC_CUSTOMER = ENTITIES.register("mimic_customer",
            () -> EntityType.Builder.<MimicCustomerEntity>m_20704_(MimicCustomerEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.95f).m_20712_("mimic_customer"));
    public static final RegistryObject<EntityType<HorrorCreatureEntity>> HORROR_CREATURE = ENTITIES.register("horror_creature",
            () -> EntityType.Builder.<HorrorCreatureEntity>m_20704_(HorrorCreatureEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.8f, 2.6f).m_20712_("horror_creature"));
    public static final RegistryObject<EntityType<RedTreeEntity>> RED_TREE = ENTITIES.register("red_tree",
            () -> EntityType.Builder.<RedTreeEntity>m_20704_(RedTreeEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.0f, 3.5f).m_20712_("red_tree"));
    public static final RegistryObject<EntityType<KiteEntity>> KITE = ENTITIES.register("kite",
            () -> EntityType.Builder.<KiteEntity>m_20704_(KiteEntity::new, MobCategory.AMBIENT)
                    .m_20699_(1.0f, 1.0f).m_20712_("kite"));
    public static final RegistryObject<EntityType<FlyingTreeEntity>> FLYING_TREE = ENTITIES.register("flying_tree",
            () -> EntityType.Builder.<FlyingTreeEntity>m_20704_(FlyingTreeEntity::new, MobCategory.AMBIENT)
                    .m_20699_(1.0f, 3.5f).m_20712_("flying_tree"));
    /**
     * The width applies to both horizontal sides, so the floating house takes up a 4 by 4
     * footprint and is 5 blocks tall, the largest box here.
     */
    public static final RegistryObject<EntityType<FloatingHouseEntity>> FLOATING_HOUSE = ENTITIES.register("floating_house",
            () -> EntityType.Builder.<FloatingHouseEntity>m_20704_(FloatingHouseEntity::new, MobCategory.AMBIENT)
                    .m_20699_(4.0f, 5.0f).m_20712_("floating_house"));
    public static final RegistryObject<EntityType<SkyWormEntity>> SKY_WORM = ENTITIES.register("sky_worm",
            () -> EntityType.Builder.<SkyWormEntity>m_20704_(SkyWormEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.0f, 1.0f).m_20712_("sky_worm"));
    public static final RegistryObject<EntityType<PlayerCloneEntity>> PLAYER_CLONE = ENTITIES.register("player_clone",
            () -> EntityType.Builder.<PlayerCloneEntity>m_20704_(PlayerCloneEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.8f).m_20712_("player_clone"));
    /**
     * A 0.98 cube keeps the rising block just inside one block space, the same size as a vanilla
     * falling block.
     */
    public static final RegistryObject<EntityType<RisingBlockEntity>> RISING_BLOCK = ENTITIES.register("rising_block",
            () -> EntityType.Builder.<RisingBlockEntity>m_20704_(RisingBlockEntity::new, MobCategory.MISC)
                    .m_20699_(0.98f, 0.98f).m_20712_("rising_block"));
    public static final RegistryObject<EntityType<ProductBoxEntity>> PRODUCT_BOX = ENTITIES.register("product_box",
            () -> EntityType.Builder.<ProductBoxEntity>m_20704_(ProductBoxEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 0.5f).m_20712_("product_box"));

    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        // m_22265_ turns each attribute builder into the finished supplier. Forge expects an entry
        // here for every living entity type registered above.
        event.put(CUSTOMER.get(), CustomerEntity.createAttributes().m_22265_());
        // The mimic reuses CustomerEntity.createAttributes rather than a method of its own, so it
        // shares the customer's attribute values.
        event.put(MIMIC_CUSTOMER.get(), CustomerEntity.createAttributes().m_22265_());
        event.put(HORROR_CREATURE.get(), HorrorCreatureEntity.createAttributes().m_22265_());
        event.put(RED_TREE.get(), RedTreeEntity.createAttributes().m_22265_());
        event.put(KITE.get(), KiteEntity.createAttributes().m_22265_());
        event.put(FLYING_TREE.get(), FlyingTreeEntity.createAttributes().m_22265_());
        event.put(FLOATING_HOUSE.get(), FloatingHouseEntity.createAttributes().m_22265_());
        event.put(SKY_WORM.get(), SkyWormEntity.createAttributes().m_22265_());
        event.put(PLAYER_CLONE.get(), PlayerCloneEntity.createAttributes().m_22265_());
    }
}
