package app.behavior

import app.village.life.Route
import vector.Vec2

/**
 * Walks to the route's start at its depth.
 */
class FollowRoute(private val route: Route) : MoveTo(Vec2(route.startX, route.z)) {
    override fun describe(): String {
        return "followRoute(${route.startX}, ${route.z})"
    }
}
