/*
 * Sets up the backyard level with the animation that goByDirection plays for direction 4, which
 * leads to the previous level (BENCH), plus two routes. placeActor puts an actor beside a
 * garden-door node chosen by its walking direction.
 */
package village.level

import app.village.life.LifeActor
import app.village.life.Route
import app.walk.LaneUtil

class BackyardLevel(depth: Float) : Level(Level.LevelId.BACKYARD, depth) {
    private val toBenchAnim = AnimRef("walk/transition/0_backyard_to_0_bench", true)

    override val secondaryAnim: AnimRef
        get() = toBenchAnim

    init {
        val u1 = Route(11).also { r ->
            r.steps = arrayOf(
                Route.Step(4, 2)
            )
        }
        val u2 = Route(15).also { r ->
            r.steps = arrayOf(
                Route.Step(4, 1)
            )
        }
        routes = arrayOf(u1, u2)
    }

    fun placeActor(s: LifeActor) {
        // Direction 1 uses node 15 and any other direction uses node 11. X is moved back, against
        // the walking direction, by 30 plus the actor's width, and Z is the node's depth.
        val gardenDoor = if (s.direction == 1) 15 else 11
        val gardenDoorOffset = s.projection.node(gardenDoor).position()
        s.actor.setWorldX(
            gardenDoorOffset.coords()[0] - LaneUtil.directionSign(s.direction) * (30 + s.actor.getWidth())
        )
        s.actor.setWorldZ(gardenDoorOffset.coords()[1])
    }
}
