/*
 * Adds a semi-transparent garland child at construction. buildRoom later works on the stage scene,
 * and a single shared node holds both doors, each on its own animation track. configureRoom gives
 * a room either NaN offsets with flicker off, when settings disable it, or random offsets with a
 * 5% chance of flickering.
 */
package app.room

import math.FloatRange
import interior.BaseRoom
import interior.Door
import util.MathUtils
import decor.GarlandActor
import scene.Node
import scene.Waypoint
import vector.Vec2
import kotlin.random.Random

/**
 * Room with a garland and a pair of doors.
 *
 * Starts flicker on its named nodes, links some of them to waypoints,
 * removes "w14" and adds the doors with their open/close animations.
 */
internal class GarlandRoom(path: String, scale: Float) : BaseRoom(path, scale) {
    init {
        val garland = GarlandActor("garland")
        garland.setWidth(310.0f)
        garland.setLayer(2)
        garland.duration = 5000
        garland.setAlpha(0.6f)
        addChild(garland)
    }

    /**
     * Assigned only in buildRoom, so they must not be read before it runs.
     */
    private lateinit var door1: Door

    private lateinit var door2: Door

    private fun startFlicker(name: String): Node {
        // Returns the found node so callers can attach waypoints or register it.
        val result = stage().scene().findNode(name)
        result.flicker.start(0.9f, 1500000L)
        return result
    }

    override fun buildRoom() {
        val scene = stage().scene()
        val w1 = startFlicker("w1")
        w1.addChild(Waypoint(w1, "w2"))
        startFlicker("w3")
        startFlicker("w4")
        startFlicker("w5")
        startFlicker("w6")
        startFlicker("w7")
        val w8 = startFlicker("w8")
        // w8 is registered in the scene under the name w9.
        scene.register(w8, "w9")
        val w10 = startFlicker("w10")
        w10.addChild(Waypoint(w10, "w11"))
        startFlicker("w12")
        startFlicker("w13")
        scene.remove("w14")
        val doorNode = Node(this, 1)
        door1 = Door(doorNode, "door1")
        door1.openAnim = "door_open-01"
        door1.closeAnim = "door_close-03"
        // Both doors sit at y = 1040 and at x = 798 and 834, all multiplied by scaleFactor().
        door1.setPosition(Vec2(scaleFactor() * 798, scaleFactor() * 1040f))
        door1.layer = 4

        door1.anim().setSpeed(120f)
        door1.anim().setTrack(1)
        doorNode.addChild(door1)
        door2 = Door(doorNode, "door2")
        door2.openAnim = "door_open-02"
        door2.closeAnim = "door_close-02"
        door2.setPosition(Vec2(834 * scaleFactor(), scaleFactor() * 1040f))
        door2.layer = 4
        door2.anim().setSpeed(120f)
        door2.anim().setTrack(2)
        doorNode.addChild(door2)
    }

    override fun configureRoom(room: Node) {
        val flicker = room.flicker
        val disabled = host().settings().isFlickerDisabled
        if (disabled) {
            flicker.offsetX = Float.NaN
            flicker.offsetY = Float.NaN
            flicker.flickering = false
            return
        }
        // Given values within 8 to 8.1 and 15 to 17, both below 24, the % 24 leaves them
        // unchanged.
        flicker.offsetX = MathUtils.randomInRange(flickerOffsetX) % 24
        flicker.offsetY = MathUtils.randomInRange(flickerOffsetY) % 24
        flicker.flickering = Random.nextFloat() < 0.05f
    }

    companion object {
        private val flickerOffsetX = FloatRange(8f, 8.1f)
        private val flickerOffsetY = FloatRange(15f, 17f)
    }
}
