/*
 * Runs renderers in a started game and reads what they left behind: per-type draw counts for
 * entities and block entities, the item renderer's custom-render counter, the clear colour of each
 * dimension, and recorded vertex positions. Things are placed by commands or on the server thread,
 * and a "wait 1" runs a frame before any counter is read. Two tests render by hand instead. One
 * goes through the entity dispatcher into the shared buffer source and the other into a recording
 * consumer, so rest and animated poses can be compared vertex by vertex.
 */
package com.example.shopmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.shopmod.client.geo.AnimationPose;
import com.example.shopmod.client.geo.GeoAnimation;
import com.example.shopmod.client.geo.GeoCubeRenderer;
import com.example.shopmod.client.geo.GeoJsonModel;
import com.example.shopmod.client.renderer.HorrorCreatureRenderer;
import com.example.shopmod.client.renderer.HorrorModel;
import com.example.shopmod.customer.CloneSpawnManager;
import com.example.shopmod.entity.CustomerEntity;
import com.example.shopmod.entity.HorrorCreatureEntity;
import com.example.shopmod.init.ModBlockEntities;
import com.example.shopmod.init.ModEntities;
import com.example.shopmod.init.ModItems;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.RecordingVertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Game;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** J35: rendering of every registered entity, block entity and item, and the models the renderers rest on. */
class RenderTest extends GameTestBase {

    private static final ResourceLocation TEX = new ResourceLocation("shopmod", "textures/entity/test.png");

    @Test
    void everyRegisteredRendererRunsForItsThingInAFrame() {
        start();
        // behind the player (a red tree looked at may vanish at once) and the horror creature too far away to vanish
        for (String id : new String[]{"customer", "mimic_customer", "red_tree", "kite", "flying_tree",
                "floating_house", "sky_worm", "rising_block", "product_box"})
            run("/summon shopmod:" + id + " 3 -60 -4");
        run("/summon shopmod:horror_creature 0 -60 -20");
        // x is raised by 3 before each placement, so the six blocks stand at x 9, 12, 15, 18, 21
        // and 24 along z 6.
        int x = 6;
        for (String id : new String[]{"shelf", "cash_register", "cashier_belt", "radio", "trash_can", "electrical_panel"})
            run("/setblock " + (x += 3) + " -60 6 shopmod:" + id);
        // The clone has no summon id in the list above, so it is spawned through its manager on
        // the server thread, in the player's level and for the player.
        game.server.execute(() -> CloneSpawnManager.spawnClone(game.player.m_284548_(), game.player, false));
        run("wait 1");
        // The drawn map counts draws per type. getOrDefault gives 0 for a type never drawn, which
        // fails the check for that type.
        var entities = game.mc.f_91063_.entityRenderDispatcher().drawn;
        for (RegistryObject<? extends EntityType<?>> t : List.of(ModEntities.CUSTOMER, ModEntities.MIMIC_CUSTOMER,
                ModEntities.HORROR_CREATURE, ModEntities.RED_TREE, ModEntities.KITE, ModEntities.FLYING_TREE,
                ModEntities.FLOATING_HOUSE, ModEntities.SKY_WORM, ModEntities.PLAYER_CLONE, ModEntities.RISING_BLOCK,
                ModEntities.PRODUCT_BOX))
            assertTrue(entities.getOrDefault(t.get(), 0) > 0, t.getId() + " drawn");
        var blockEntities = game.mc.m_167982_().drawn;
        for (RegistryObject<? extends BlockEntityType<?>> t : List.of(ModBlockEntities.SHELF, ModBlockEntities.CASH_REGISTER,
                ModBlockEntities.CASHIER_BELT, ModBlockEntities.RADIO, ModBlockEntities.TRASH_CAN, ModBlockEntities.ELECTRICAL_PANEL))
            assertTrue(blockEntities.getOrDefault(t.get(), 0) > 0, t.getId() + " drawn");

        // the customer's item-in-hand layer draws what it holds through the item's own renderer (the player holds nothing)
        int before = game.mc.m_91291_().customRenders();
        // The customer is built and added on the server thread, holding a box of bread at (2.5,
        // -60, 4.5). After the next frame the custom-render counter must have grown.
        game.server.execute(() -> {
            CustomerEntity c = ModEntities.CUSTOMER.get().m_20615_(game.player.m_284548_());
            c.m_6034_(2.5, -60, 4.5);
            c.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BOX_BREAD.get()));
            game.player.m_284548_().m_7967_(c);
        });
        run("wait 1");
        assertTrue(game.mc.m_91291_().customRenders() > before, "held box drawn by the customer layer");

        // each item with its own renderer, held in the hand
        String[] items = {"box_bread", "broom", "shop_computer", "electrical_panel", "radio"};
        // The inventory is filled in array order, so item s is expected in hotbar slot s, which
        // the loop below selects with "slot s".
        for (String id : items) run("/give Player shopmod:" + id);
        run("wait 1");
        for (int s = 0; s < items.length; s++) {
            // The counter is read again before each slot change, so each rise belongs to the item
            // that was just selected.
            before = game.mc.m_91291_().customRenders();
            run("slot " + s, "wait 1");
            assertTrue(game.mc.m_91291_().customRenders() > before, items[s] + " drawn by its renderer");
        }
    }

    @Test
    void eachModDimensionClearsItsOwnSky() {
        start();
        // Sleeping through the night takes the player into shop_dim within 105 ticks.
        run("/time set night", "/setblock 2 -60 0 minecraft:white_bed", "wait 1", "use 2 -60 0", "wait 105");
        assertEquals("shopmod:shop_dim", game.mc.f_91073_.m_46472_().m_135782_().toString());
        float[] shop = RenderSystem.clearColorValue();
        // The shop sky must be a grey strictly between black and white: red, green and blue are
        // equal, and red lies above 0 and below 1.
        assertTrue(shop[0] > 0f && shop[0] < 1f && shop[0] == shop[1] && shop[1] == shop[2], "grey shop sky");
        run("/warehouse", "wait 2");
        assertEquals("shopmod:warehouse", game.mc.f_91073_.m_46472_().m_135782_().toString());
        // rgb keeps only the first three channels so they compare as a list: white in the
        // warehouse, black in the black void.
        assertEquals(List.of(1f, 1f, 1f), rgb(RenderSystem.clearColorValue()));
        run("/blackvoid", "wait 2");
        assertEquals("shopmod:black_void", game.mc.f_91073_.m_46472_().m_135782_().toString());
        assertEquals(List.of(0f, 0f, 0f), rgb(RenderSystem.clearColorValue()));
    }

    @Test
    void horrorCreatureArmsMoveDuringAKnock() {
        start();
        run("/summon shopmod:horror_creature 0 -60 20", "wait 1");
        HorrorCreatureEntity h = (HorrorCreatureEntity) clientCopy(ModEntities.HORROR_CREATURE.get());
        // A knock time of -1 means the creature is not knocking on the first client tick.
        assertEquals(-1f, h.getKnockTime());
        List<Vector3f> rest = frame(h, HorrorCreatureRenderer.TEXTURE);
        // The test polls for up to 20 ticks until the knock time reaches 0.1, then renders again.
        for (int i = 0; i < 20 && h.getKnockTime() < 0.1f; i++) run("wait 1");
        assertTrue(h.getKnockTime() >= 0.1f, "knocking");
        List<Vector3f> knock = frame(h, HorrorCreatureRenderer.TEXTURE);
        assertEquals(12, rest.size());                       // body, upper arm, forearm: one triangle (4 vertices) each
        assertEquals(rest.subList(0, 4), knock.subList(0, 4));  // the body stays
        // Both arm segments must have moved; each is compared as its own group of four vertices.
        assertNotEquals(rest.subList(4, 8), knock.subList(4, 8));
        assertNotEquals(rest.subList(8, 12), knock.subList(8, 12));
    }

    @Test
    void reloadRebuildsTheCachedModels() {
        Game first = start();
        HorrorModel model = HorrorModel.get();
        assertNotNull(model);
        first.close();
        // Assigning the new game to the field makes the after-each hook close it, while the first
        // game was closed by hand. The second game, in a subfolder, must hand back a different
        // HorrorModel instance than the closed game did.
        game = Game.start(dir.resolve("again"), "world", "Player", true);
        assertNotSame(model, HorrorModel.get());
    }

    @Test
    void geoModelIsPosedByItsAnimationAtAGivenTime() {
        start();
        GeoJsonModel model = GeoJsonModel.load(new ResourceLocation("shopmod", "geo/render_test.geo.json"));
        GeoAnimation.Anim swing = GeoAnimation.load(new ResourceLocation("shopmod", "animations/render_test.animation.json"))
                .animations.get("swing");
        List<Vector3f> rest = geo(model, null), half = geo(model, AnimationPose.build(swing, 0.5f, true));
        assertEquals(48, rest.size());                          // base and the arm under it: 6 faces of 4 each
        assertEquals(rest.subList(0, 24), half.subList(0, 24));  // the base isn't animated
        assertEquals(v(0, 1, 0), rest.get(26));                  // the arm's top corner, straight up at rest
        // s = √0.5 ≈ 0.7071, the cosine and sine of 45°. Turning the top corner (0, 1, 0) by 45°
        // gives (-0.7071, 0.7071, 0).
        float s = (float) Math.sqrt(0.5);
        assertClose(v(-s, s, 0), half.get(26));                  // a quarter turn over 1 s, half-way at 0.5 s
        // With looping on, 1.5 s wraps to 0.5 s, so every vertex must equal the half-way pose
        // exactly.
        assertEquals(half, geo(model, AnimationPose.build(swing, 1.5f, true)));  // the swing loops
    }

    // ── helpers ──

    private Entity clientCopy(EntityType<?> type) {
        // Returns the first client entity of that type. Each test that calls this summons only one
        // entity of the type.
        for (Entity e : game.mc.f_91073_.m_104735_()) if (e.m_6095_() == type) return e;
        throw new AssertionError("no client copy of " + type);
    }

    /** Draws the client copy with its renderer, as a frame does, and returns the vertices it left for the texture. */
    private List<Vector3f> frame(Entity e, ResourceLocation tex) {
        MultiBufferSource.BufferSource buffers = game.mc.m_91269_().m_110104_();
        // Renders at the origin with packed light 0xF000F0 into the shared buffers without
        // flushing them, so the vertices stay pending for the read that follows.
        game.mc.f_91063_.entityRenderDispatcher().m_114384_(e, 0, 0, 0, e.m_146908_(), 0, new PoseStack(), buffers, 0xF000F0);
        return pending(tex);
    }

    private List<Vector3f> pending(ResourceLocation tex) {
        MultiBufferSource.BufferSource buffers = game.mc.m_91269_().m_110104_();
        // The pending batch is found through the render type's string for the texture, and its
        // vertices are copied. Later draws into the same buffer therefore leave the returned list
        // unchanged.
        return new ArrayList<>(buffers.pending().get(RenderType.m_110458_(tex).toString()).vertices());
    }

    private static List<Vector3f> geo(GeoJsonModel model, AnimationPose pose) {
        RecordingVertexConsumer vc = new RecordingVertexConsumer();
        // A fresh recorder on each call keeps the vertices of each pose apart.
        GeoCubeRenderer.render(model, pose, new PoseStack(), vc, 0xF000F0, 0, 1, 1, 1, 1);
        return vc.vertices();
    }

    private static Vector3f v(float x, float y, float z) { return new Vector3f(x, y, z); }

    private static void assertClose(Vector3f expected, Vector3f actual) {
        // A distance tolerance of 1e-4 absorbs the float rounding of the rotated corner.
        assertTrue(expected.distance(actual) < 1e-4f, "expected " + expected + " but was " + actual);
    }

    private static List<Float> rgb(float[] c) { return List.of(c[0], c[1], c[2]); }
}
