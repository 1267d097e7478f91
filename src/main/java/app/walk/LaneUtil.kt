package app.walk

object LaneUtil {
    /** Direction 1 walks left (-1), 2 right (+1). */
    fun directionSign(d: Int) = if (d == 1) -1 else 1

    fun laneIndex(d: Int) = d - 1

    /** 1 left, 2 right, 3 up a level, 4 down a level. */
    object Lanes {
        fun isValid(lane: Int) = lane in 1..4
    }
}
