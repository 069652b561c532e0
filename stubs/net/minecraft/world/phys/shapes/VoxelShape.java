// Stand-in for Minecraft 1.20.1: a block's shape (one box or none here).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final AABB box;

    VoxelShape(AABB box) { this.box = box; }

    public boolean m_83281_() { return box == null; }
    public AABB m_83215_() { if (box == null) throw new UnsupportedOperationException("No bounds for empty shape."); return box; }
    public double m_83297_(net.minecraft.core.Direction.Axis axis) {
        // An empty shape gives 0 here, where Minecraft gives negative infinity.
        return box == null ? 0 : switch (axis) { case X -> box.f_82291_; case Y -> box.f_82292_; case Z -> box.f_82293_; };
    }
}
