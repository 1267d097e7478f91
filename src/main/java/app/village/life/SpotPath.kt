package app.village.life

object SpotPath {
    /** A map node on the way to a spot, for walkers going in direction (0: any). */
    class Waypoint(val node: Int, private val direction: Int = 0) {
        fun appliesTo(d: Int) = direction == 0 || direction == d
    }
}
