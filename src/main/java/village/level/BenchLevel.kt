/*
 * Specializes the bench level. For direction 2, walkTo walks to the walk-range edge and then runs
 * off-screen. For direction 1, clampPosition puts the walker off-screen and runs it back in. Other
 * directions use the base Level behavior. Both special paths build a slanted exit or entry toward
 * limitX at 300 units deeper than the start. layout widens the base walkRange afterwards.
 */
package village.level

import app.behavior.MoveTo
import app.behavior.PlayAnim
import app.geometry.Geometry
import vector.Vec2
import app.view.GameView
import app.village.life.Route
import app.walk.LaneUtil
import app.walker.Walker

class BenchLevel(depth: Float) : Level(Level.LevelId.BENCH, depth) {
    private val toBackyardAnim = AnimRef("walk/transition/0_bench_to_0_backyard", true)
    private val toTreeAnim = AnimRef("walk/transition/0_bench_to_0_tree", false)

    override val primaryAnim: AnimRef
        get() = toBackyardAnim

    override val secondaryAnim: AnimRef
        get() = toTreeAnim

    init {
        val u1 = Route(9).also { r ->
            r.steps = arrayOf(Route.Step(3, 1))
        }
        val u2 = Route(9).also { r ->
            r.angle = 90f
            r.steps = arrayOf(Route.Step(4, 1))
        }
        val u3 = Route(2).also { r ->
            r.steps = arrayOf(Route.Step(3, 2))
        }
        routes = arrayOf(u1, u2, u3)
    }

    /**
     * getEdgeX(2) returns walkRange.max, so the walker first walks to the max edge at the level
     * depth and then switches to running for the exit.
     */
    private fun walkToEdge(walker: Walker) {
        val edge = getEdgeX(2)
        val z = depth
        walker.addCommand(MoveTo(Vec2(edge, z)))
        walker.addCommand(PlayAnim("run"))

        // calculate the intersection of gate line with the viewport limit
        val x0 = walker.scene.getCenterXOffViewport(walker.direction, z)
        val x1 = limitX
        val z1 = depth + 300
        val x2 = walker.scene.getCenterXOffViewport(walker.direction, z1)
        // If the off-viewport centre at z1 is still below limitX, the exit ends at the point
        // Geometry.intersect returns for these values; a null result throws. Otherwise the walker
        // goes to (limitX, z1) and then sideways to the off-viewport centre at z1.
        if (x2 < x1) {
            Geometry.intersect(z, edge, x1, z1, x0, x2)?.run {
                walker.addCommand(MoveTo(Vec2(first, second)))
            } ?: error("these lines must intersect")
        } else {
            walker.addCommand(MoveTo(Vec2(x1, z1)))
            walker.addCommand(MoveTo(Vec2(walker.scene.getCenterXOffViewport(walker.direction, z1), z1)))
        }
    }

    /**
     * Does nothing when the lane's off-viewport centre is at or below x. In that case the walker
     * is neither moved nor given commands, and the base clamp is not applied.
     */
    private fun walkBack(walker: Walker, x: Float, z: Float) {
        val lane = LaneUtil.laneIndex(walker.direction)
        val x0 = walker.scene.getCenterXOffViewport(lane, z)
        if (x0 > x) {
            walker.addCommand(PlayAnim("run"))

            val x1 = limitX
            val z1 = z + 300
            val x2 = walker.scene.getCenterXOffViewport(lane, z1)

            // Either branch teleports the walker to an off-screen start. It then runs to (x, z)
            // and switches to the walk animation on arrival.
            if (x2 < x1) {
                Geometry.intersect(z, x, x1, z1, x0, x2)?.run {
                    walker.actor.setWorldX(first)
                    walker.actor.setWorldZ(second)
                } ?: error("these lines must intersect")
            } else {
                walker.actor.setWorldX(walker.scene.getCenterXOffViewport(lane, z1))
                walker.actor.setWorldZ(z1)
                walker.addCommand(MoveTo(Vec2(x1, z1)))
            }

            walker.addCommand(MoveTo(Vec2(x, z)))
            walker.addCommand(PlayAnim("walk"))
        }
    }

    override fun walkTo(s: Walker) {
        if (s.direction == 2) {
            walkToEdge(s)
        } else {
            super.walkTo(s)
        }
    }

    override fun clampPosition(s: Walker, x: Float, z: Float) {
        if (s.direction == 1) {
            walkBack(s, x, z)
        } else {
            super.clampPosition(s, x, z)
        }
    }

    override fun layout(view: GameView) {
        super.layout(view)
        walkRange.adjust(400f)
    }

    companion object {
        /**
         * Far world X bound shared by the slanted exit and entry paths.
         */
        private val limitX = 1000f
    }
}
