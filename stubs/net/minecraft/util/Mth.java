// Stand-in for Minecraft 1.20.1: math helpers.
package net.minecraft.util;

public final class Mth {
    public static final float f_13994_ = (float) (Math.PI / 180.0);
    /**
     * Math.sin gives exact values; Minecraft's helper reads a precomputed table, so results can
     * differ slightly.
     */
    public static float m_14031_(float a) { return (float) Math.sin(a); }
    public static float m_14089_(float a) { return (float) Math.cos(a); }
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static int m_14045_(int v, int lo, int hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    public static float m_14177_(float deg) { float d = deg % 360f; if (d >= 180f) d -= 360f; if (d < -180f) d += 360f; return d; }
    /** rotLerp: the shortest way between two angles. */
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); }
}
