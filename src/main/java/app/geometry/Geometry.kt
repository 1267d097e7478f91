package app.geometry

object Geometry {
    /**
     * Where the line from (a0, z0) to (a1, z1) meets the line from (b0, z0) to (b1, z1), as (x, z);
     * null when they do not meet between the two depths.
     */
    fun intersect(z0: Float, a0: Float, a1: Float, z1: Float, b0: Float, b1: Float): Pair<Float, Float>? {
        val den = (a1 - a0) - (b1 - b0)
        if (den == 0f) return null
        val t = (b0 - a0) / den
        if (t < 0f || t > 1f) return null
        return Pair(a0 + (a1 - a0) * t, z0 + (z1 - z0) * t)
    }
}
