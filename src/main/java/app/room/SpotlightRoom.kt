package app.room

import math.FloatRange
import interior.BaseRoom
import util.MathUtils
import scene.Node
import scene.Waypoint

/**
 * Room with a single node placed at a random position, holding waypoint "w1".
 */
internal class SpotlightRoom(path: String, scale: Float) : BaseRoom(path, scale) {
    override fun buildRoom() {
        val spotlightNodeUp = Node(this, 2)
        // The x offset falls between 6 and 6.1; the y offset is drawn from spotSize, whose two
        // ends are both 23.
        spotlightNodeUp.offsetX = MathUtils.randomInRange(spotPosition)
        spotlightNodeUp.offsetY = MathUtils.randomInRange(spotSize)
        spotlightNodeUp.addChild(Waypoint(spotlightNodeUp, "w1"))
    }

    companion object {
        private val spotPosition = FloatRange(6f, 6.1f)
        private val spotSize = FloatRange(23f, 23f)
    }
}
