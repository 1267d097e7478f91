package app.walk

class WalkRange(var min: Float, var max: Float) {
    /** Shifts the range by d. */
    fun adjust(d: Float) {
        min += d
        max += d
    }
}
