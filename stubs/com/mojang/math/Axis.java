// Stand-in for Minecraft 1.20.1: rotation axes (JOML quaternions).
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
    Axis f_252529_ = a -> new Quaternionf().rotationX(a);
    Axis f_252436_ = a -> new Quaternionf().rotationY(a);
    Axis f_252403_ = a -> new Quaternionf().rotationZ(a);

    /** rotation in radians */
    Quaternionf m_252961_(float radians);

    /** rotation in degrees */
    default Quaternionf m_252977_(float degrees) { return m_252961_((float) Math.toRadians(degrees)); }
}
