package app.cat

import math.Angles
import math.FloatRange
import rs.core.event.EventListener

/**
 * A cat in a room. position() is its actual speed; speed is the speed asked for, NaN once it has
 * stopped.
 */
class Cat(var worldX: Float = 0f, val scale: Float = 1f) {
    class Animator {
        class Clip(val name: String)

        var idleAnim = ""

        var anim: String? = null

        fun current() = anim?.let { Clip(it) }
    }

    /** Facing angle: 0 right, 180 left. */
    var direction = 0f

    val directionSign: Int
        get() = Angles.sign(direction)

    var speed = Float.NaN

    var actualSpeed = 0f

    private var targetSpeed = 0f

    /** The slowest walk. */
    val minSpeed: Float
        get() = speedRange.end() * scale

    /** Called at each step of a walk. */
    val onControlPoint = mutableListOf<EventListener>()

    private val animator = Animator()

    fun animator() = animator

    fun position() = actualSpeed

    fun setTargetSpeed(s: Float) {
        targetSpeed = s
    }

    /** Takes the speed at once. */
    fun applyTurn(s: Float) {
        actualSpeed = s
    }

    companion object {
        /** From the top speed down to the slowest walk. */
        val speedRange = FloatRange(60f, 20f)
    }
}
