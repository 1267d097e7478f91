package app.geometry

import vector.Vec2
import kotlin.math.hypot

/**
 * The village's scene model: numbered nodes and roads, all as ground points (x, z).
 */
class Projection(private val nodes: List<Vec2>, private val roads: Map<Int, List<Vec2>>) {
    class Node(private val p: Vec2) {
        fun position() = p.copy()
    }

    class Road(private val points: List<Vec2>) {
        /** The point of the road's polyline nearest to p. */
        fun findNearestPoint(p: Vec2): Vec2 = points.zipWithNext { a, b ->
            val d = b.subtract(a)
            val len = d.v[0] * d.v[0] + d.v[1] * d.v[1]
            val t = if (len == 0f) 0f else ((p.v[0] - a.v[0]) * d.v[0] + (p.v[1] - a.v[1]) * d.v[1]) / len
            a.add(d.scale(t.coerceIn(0f, 1f)))
        }.minBy { hypot(it.v[0] - p.v[0], it.v[1] - p.v[1]) }
    }

    fun node(i: Int) = Node(nodes[i])

    fun getRoad(id: Int) = Road(roads.getValue(id))
}
