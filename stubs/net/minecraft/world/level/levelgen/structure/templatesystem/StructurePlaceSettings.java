// Stand-in for Minecraft 1.20.1: how a structure template is placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

/**
 * Holds no processors or bounding box, unlike Minecraft.
 */
public class StructurePlaceSettings {
    Rotation rotation = Rotation.NONE;
    Mirror mirror = Mirror.NONE;
    boolean ignoreEntities;

    public StructurePlaceSettings m_74379_(Rotation r) { rotation = r; return this; }
    public StructurePlaceSettings m_74377_(Mirror m) { mirror = m; return this; }
    public StructurePlaceSettings m_74392_(boolean ignore) { ignoreEntities = ignore; return this; }
}
