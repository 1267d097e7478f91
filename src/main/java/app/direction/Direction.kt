package app.direction

import app.walk.LaneUtil

/** Direction 1 walks left (-1), 2 right (+1). */
fun directionSign(d: Int) = LaneUtil.directionSign(d)

fun oppositeDirection(d: Int) = if (d == 1) 2 else 1
