/*
 * Base class for one depth layer of the village. Each level has a fixed Z depth, a horizontal
 * walkRange computed in layout from the camera scale, and routes that lead to neighbouring levels.
 * Walkers are moved by queuing MoveTo, PlayAnim, FollowRoute and ZTransitionCommand commands.
 * Neighbours are found through LevelId order. map must be set before grid, projection or neighbour
 * lookups are used, and layout must run before anything reads walkRange.
 */
package village.level

import app.behavior.FollowRoute
import app.behavior.MoveTo
import app.behavior.PlayAnim
import app.behavior.ZTransitionCommand
import app.geometry.Projection
import vector.Vec2
import app.view.GameView
import app.village.life.LifeActor
import app.village.life.LifePart
import app.village.life.Route
import app.walk.LaneUtil
import app.walk.WalkRange
import app.walker.Walker
import kotlin.random.Random

abstract class Level(
    val id: LevelId,
    val depth: Float
) {
    /**
     * prev and next index entries by index ± 1, so declaration order must match index. prev on
     * ROAD or UNDEF and next on BACKYARD fail their checks with IllegalStateException.
     */
    enum class LevelId(private val index: Int) {
        ROAD(0),
        TREE(1),
        BENCH(2),
        BACKYARD(3),
        UNDEF(-1);

        val prev: LevelId
            get() {
                check(index > ROAD.index)
                return entries[index - 1]
            }

        val next: LevelId
            get() {
                check(index < BACKYARD.index) { "No way up" }
                return entries[index + 1]
            }

        private var routes: Array<Route> = emptyArray()
    }

    class AnimRef(
        val animName: String,
        val loop: Boolean
    )

    companion object {}

    lateinit var map: VillageMap
    protected lateinit var walkRange: WalkRange
    var routes: Array<Route> = emptyArray()

    val grid: LifePart
        get() = map.life

    val projection: Projection
        get() = map.projection

    val previousLevel: Level
        get() = map.getLevel(id.prev)

    val nextLevel: Level
        get() = map.getLevel(id.next)

    /**
     * getEdgeBound picks the entry side of walkRange: min for direction 2, max otherwise. The
     * walker is clamped to 100 units before the route start on the side it comes from.
     */
    fun enterWalk(s: Walker) {
        val r = Route(getEdgeBound(s.direction), depth)
        // The level's depth is the Z value of both the route and the position.
        clampPosition(s, r.startX - LaneUtil.directionSign(s.direction) * 100f, depth)
        s.addCommand(FollowRoute(r))
    }

    /**
     * Sets Z and pins screen X to the lane column, shifted half the sprite width against the
     * walking direction. It then makes world X at least 100 units behind x. Example with sign +1:
     * x=500 and worldX=450 gives 50<100, so worldX becomes 400. If that point is outside
     * walkRange, running to (x, z) is queued.
     */
    protected open fun clampPosition(s: Walker, x: Float, z: Float) {
        val lane0 = LaneUtil.laneIndex(s.direction)
        s.actor.setWorldZ(z)
        s.actor.setScreenX(grid.getColumnX(lane0) - LaneUtil.directionSign(s.direction) * s.actor.getScreenWidth() / 2)

        if ((x - s.actor.getWorldX()) * LaneUtil.directionSign(s.direction) < 100f) {
            s.actor.setWorldX(x - LaneUtil.directionSign(s.direction) * 100f)
        }
        if (s.actor.getWorldX() < walkRange.min || s.actor.getWorldX() > walkRange.max) {
            s.addCommand(PlayAnim("run"))
            s.addCommand(MoveTo(Vec2(x, z)))
        }
    }

    /**
     * The edge is walkRange.min for direction 1 and max otherwise. When the off-viewport centre
     * lies beyond that edge, the walker walks to the edge only if it has not passed it yet, then
     * runs. The final move to the centre at the current Z is always queued.
     */
    open fun walkTo(s: Walker) {
        val d = LaneUtil.directionSign(s.direction)
        val edgeX = if (s.direction == 1) walkRange.min else walkRange.max
        val centerX = s.scene.getCenterXOffViewport(s.direction)
        val actorX = s.actor.getWorldX()
        val z = s.actor.getWorldZ()

        if ((centerX - edgeX) * d > 0) {
            if ((edgeX - actorX) * d > 0) {
                s.addCommand(MoveTo(Vec2(edgeX, z)))
            }
            s.addCommand(PlayAnim("run"))
        }
        s.addCommand(MoveTo(Vec2(centerX, z)))
    }

    private fun moveToRoute(walker: Walker, route: Route, i: Int): LevelId {
        val frontX = route.positionFor(walker).first
        val z = route.offsetFor(projection)
        walker.addCommand(MoveTo(Vec2(frontX, z)))
        return goByDirection(walker, i)
    }

    /**
     * The animation comes from this level, but the target comes from s.currentLevel. Direction 3
     * uses primaryAnim and direction 4 uses secondaryAnim. If the needed animation is null,
     * checkNotNull throws, and any other direction throws as well.
     */
    fun goByDirection(s: Walker, i: Int): LevelId {
        when (i) {
            3 -> {
                val next = s.currentLevel.nextLevel
                val tr = checkNotNull(primaryAnim)
                s.addCommand(ZTransitionCommand(tr.animName, "motion", next.depth, tr.loop))
                return next.id
            }

            4 -> {
                val prev = s.currentLevel.previousLevel
                val tr = checkNotNull(secondaryAnim)
                s.addCommand(ZTransitionCommand(tr.animName, "motion", prev.depth, tr.loop))
                return prev.id
            }

            else -> error("Unexpected direction=$i")
        }
    }

    /**
     * Chooses a lane uniformly at random among the keys found and returns null when no route
     * applies.
     */
    fun pickLevel(s: Walker): LevelId? {
        val lr = findRoutes(s)
        if (lr.isEmpty()) {
            return null
        }
        val dir = lr.keys.elementAt(Random.nextInt(lr.size))
        return moveToRoute(s, lr.getValue(dir), dir)
    }

    /**
     * The map is keyed by step lane. A later route overwrites an earlier one on the same lane, so
     * each lane keeps the last matching route in routes order.
     */
    fun findRoutes(s: LifeActor): MutableMap<Int, Route> {
        val m = mutableMapOf<Int, Route>()
        for (route in routes) {
            // skip routes lying behind the actor in its walking direction
            if (LaneUtil.directionSign(s.direction) * (Route.anchorX(s, route) - s.actor.getWorldX()) < 0) {
                continue
            }
            route.steps.forEach { step ->
                if (LaneUtil.Lanes.isValid(step.lane) && step.appliesTo(s.direction)) {
                    m[step.lane] = route
                }
            }
        }
        return m
    }

    /**
     * Direction 2 maps to walkRange.max here and to min in getEdgeBound, so the two always return
     * opposite ends.
     */
    fun getEdgeX(i: Int): Float = if (i == 2) walkRange.max else walkRange.min

    fun getEdgeBound(i: Int): Float = if (i == 2) walkRange.min else walkRange.max

    /**
     * Screen-space half-width 500 and offset -100 are divided by the camera scale at this depth.
     * Example: scale 0.5 gives w=1000 and x0=-200, so the range is [-1200, 800].
     */
    open fun layout(view: GameView) {
        val w = 500f / view.camera().scaleAt(depth)
        val x0 = -100f / view.camera().scaleAt(depth)
        walkRange = WalkRange(-w + x0, w + x0)
    }

    /**
     * Both animations default to null. A level must override the one goByDirection needs for its
     * direction.
     */
    protected open val secondaryAnim: AnimRef?
        get() = null

    protected open val primaryAnim: AnimRef?
        get() = null

}
