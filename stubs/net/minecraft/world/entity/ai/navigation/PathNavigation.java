// Stand-in for Minecraft 1.20.1: walks a mob along a path: straight at its speed here.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    protected NodeEvaluator f_26508_;
    protected Path f_26496_;
    protected double f_26497_;
    private float maxVisitedNodesMultiplier = 1f;
    private PathFinder pathFinder;

    public PathNavigation(Mob mob, Level level) { this.f_26494_ = mob; this.f_26495_ = level; }

    protected abstract PathFinder m_5532_(int maxVisitedNodes);

    public void m_26529_(float m) { maxVisitedNodesMultiplier = m; }

    /** createPath: a straight path; the finder is made once, as the game does. */
    public Path m_7864_(BlockPos pos, int accuracy) {
        if (pathFinder == null) pathFinder = m_5532_((int) (16 * 16 * maxVisitedNodesMultiplier));
        // Always a one-point straight path, never null, and accuracy is ignored; the game searches
        // with the finder and can fail.
        return new Path(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5), true);
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        if (pathFinder == null) pathFinder = m_5532_((int) (16 * 16 * maxVisitedNodesMultiplier));
        return m_26536_(new Path(new Vec3(x, y, z), true), speed);
    }
    public boolean m_5624_(Entity e, double speed) { return m_26519_(e.m_20185_(), e.m_20186_(), e.m_20189_(), speed); }
    public boolean m_26536_(Path path, double speed) {
        if (path == null) { f_26496_ = null; return false; }
        f_26496_ = path; f_26497_ = speed;
        return true;
    }

    public Path m_26570_() { return f_26496_; }
    public boolean m_26571_() { return f_26496_ == null || f_26496_.m_77392_(); }
    public void m_26573_() { f_26496_ = null; }

    /** tick: a step toward the target at the mob's speed; done on arrival. */
    public void m_7638_() {
        if (m_26571_()) return;
        Vec3 t = f_26496_.target();
        double dx = t.f_82479_ - f_26494_.m_20185_(), dz = t.f_82481_ - f_26494_.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double step = f_26494_.m_21133_(Attributes.f_22279_) * f_26497_ * 0.5;
        if (dist <= Math.max(step, 0.5)) {
            if (dist > 1.0E-3) f_26494_.m_6478_(MoverType.SELF, new Vec3(dx, 0, dz));
            f_26496_.finish();
            return;
        }
        if (step <= 0) return;
        // The mob is moved here directly in a straight line; the game hands each path node to the
        // mob's move control.
        f_26494_.m_6478_(MoverType.SELF, new Vec3(dx / dist * step, 0, dz / dist * step));
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
        f_26494_.m_146922_(yaw);
        f_26494_.f_20883_ = yaw;
    }
}
