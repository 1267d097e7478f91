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
        val spotlightNode = Node(this, 2)
        // The x offset falls between 6 and 6.1; the y offset is drawn from spotOffsetY, whose two
        // ends are both 23.
        spotlightNode.offsetX = MathUtils.randomInRange(spotOffsetX)
        spotlightNode.offsetY = MathUtils.randomInRange(spotOffsetY)
        spotlightNode.addChild(Waypoint(spotlightNode, "w1"))
    }

    companion object {
        private val spotOffsetX = FloatRange(6f, 6.1f)
        private val spotOffsetY = FloatRange(23f, 23f)
    }
}
