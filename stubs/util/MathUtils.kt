// Stand-in for the game engine's math utilities.
package util

import math.FloatRange

object MathUtils {
    fun randomInRange(range: FloatRange): Float = range.random()
}
