// Stand-in for the game engine's math helpers: facing angles and float ranges.
package math

import kotlin.math.cos
import kotlin.random.Random

/**
 * Facing is an angle in degrees: 0 faces right (+x), 180 faces left.
 */
object Angles {
    fun sign(a: Float): Int = if (cos(Math.toRadians(a.toDouble())) < 0) -1 else 1

    fun flip(a: Float): Float = (a + 180f) % 360f
}

class FloatRange(private val start: Float, private val end: Float) {
    fun start() = start

    fun end() = end

    fun random(): Float = start + (end - start) * Random.nextFloat()
}
