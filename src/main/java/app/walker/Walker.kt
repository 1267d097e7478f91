package app.walker

import app.behavior.PauseCommand
import app.view.GameView
import app.village.life.LifeActor
import scene.ActorView
import village.level.Level
import village.level.VillageMap

/**
 * Walks through the village's levels: it enters its level, takes the level changes its levels
 * offer ahead of it, and when none is left walks out of view and stays there.
 */
class Walker(
    name: String,
    direction: Int,
    val map: VillageMap,
    val scene: GameView,
    var currentLevel: Level
) : LifeActor(ActorView(name, scene.camera()), map.projection) {
    private var entered = false

    private var over = false

    init {
        face(direction)
    }

    override fun onIdle() {
        if (over) {
            addCommand(PauseCommand())
        } else if (!entered) {
            entered = true
            currentLevel.enterWalk(this)
        } else {
            val next = currentLevel.pickLevel(this)
            if (next != null) {
                currentLevel = map.getLevel(next)
            } else {
                currentLevel.walkTo(this)
                over = true
            }
        }
    }
}
