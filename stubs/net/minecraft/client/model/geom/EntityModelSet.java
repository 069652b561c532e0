// Stand-in for Minecraft 1.20.1: the model layers, baked on request (the vanilla players' and the mods' registered ones).
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    /**
     * Knows only the two player layers and registered ones; the game has every vanilla layer, with
     * mods' layers added through a Forge event.
     */
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new HashMap<>();

    static {
        LAYERS.put(ModelLayers.f_171162_, () -> LayerDefinition.m_171565_(PlayerModel.m_170825_(CubeDeformation.f_171458_, false), 64, 64));
        LAYERS.put(ModelLayers.f_171166_, () -> LayerDefinition.m_171565_(PlayerModel.m_170825_(CubeDeformation.f_171458_, true), 64, 64));
    }

    public static void register(ModelLayerLocation loc, Supplier<LayerDefinition> def) { LAYERS.put(loc, def); }

    public ModelPart m_171103_(ModelLayerLocation loc) {
        Supplier<LayerDefinition> d = LAYERS.get(loc);
        if (d == null) throw new IllegalArgumentException("No model for layer " + loc);
        return d.get().m_171564_();
    }
}
