package app.village.life

import app.geometry.Projection

/**
 * A way through a level, anchored at a scene model node, or at a given start x and depth z.
 */
class Route(private val node: Int, val startX: Float = Float.NaN, val z: Float = Float.NaN) {
    constructor(startX: Float, z: Float) : this(-1, startX, z)

    var steps: Array<Step> = emptyArray()

    var angle = 0f

    /** The route's depth. */
    fun offsetFor(projection: Projection): Float =
        if (node < 0) z else projection.node(node).position().coords()[1]

    fun positionFor(s: LifeActor) = Pair(anchorX(s, this), offsetFor(s.projection))

    /** A lane change (3 up, 4 down) open to walkers going in direction. */
    class Step(val lane: Int, private val direction: Int) {
        fun appliesTo(d: Int) = d == direction
    }

    companion object {
        fun anchorX(s: LifeActor, route: Route): Float =
            if (route.node < 0) route.startX else s.projection.node(route.node).position().coords()[0]
    }
}
