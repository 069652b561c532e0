// Stand-in for Minecraft 1.20.1: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /**
     * Makes sounds without entering any registry, unlike the game, which registers each.
     */
    private static SoundEvent of(String id) { return SoundEvent.m_262824_(new ResourceLocation(id)); }

    public static final SoundEvent f_11726_ = of("ambient.cave");
    public static final SoundEvent f_11736_ = of("block.beacon.activate");
    public static final SoundEvent f_11738_ = of("block.beacon.deactivate");
    public static final SoundEvent f_11886_ = of("item.elytra.flying");
    public static final SoundEvent f_11916_ = of("entity.enderman.teleport");
    public static final SoundEvent f_12019_ = of("entity.item.pickup");
    public static final SoundEvent f_12088_ = of("entity.experience_orb.pickup");
    /**
     * A direct holder, where the game gives a registry reference.
     */
    public static final Holder<SoundEvent> f_12216_ = Holder.m_205709_(of("block.note_block.bit"));
    public static final SoundEvent f_12442_ = of("block.stone.step");
    public static final SoundEvent f_12446_ = of("block.stone.break");
    public static final Holder<SoundEvent> f_12490_ = Holder.m_205709_(of("block.note_block.hat"));
    public static final SoundEvent f_12503_ = of("entity.player.levelup");
    public static final SoundEvent f_12507_ = of("entity.villager.no");
    public static final SoundEvent f_12509_ = of("entity.villager.yes");
    public static final SoundEvent f_12626_ = of("block.wooden_door.close");
    public static final SoundEvent f_12627_ = of("block.wooden_door.open");
    public static final SoundEvent f_12629_ = of("block.wooden_trapdoor.open");
    public static final SoundEvent f_215750_ = of("entity.warden.roar");
}
