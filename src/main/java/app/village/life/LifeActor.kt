package app.village.life

import app.geometry.Projection
import character.Creature
import math.Angles
import scene.ActorView

/**
 * A creature living in the village. Its lane direction is 1 when it faces left and 2 when it
 * faces right.
 */
abstract class LifeActor(view: ActorView, projection: Projection) : Creature(view, projection) {
    val direction: Int
        get() = if (Angles.sign(direction()) < 0) 1 else 2

    /** Faces the lane direction: 1 left, 2 right. */
    fun face(direction: Int) {
        setDirection(if (direction == 1) 180f else 0f)
        syncPosition()
    }

    val actor: ActorView
        get() = view

    val projection: Projection
        get() = navigationGraph()
}
