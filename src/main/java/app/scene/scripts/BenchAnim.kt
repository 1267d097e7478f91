package app.scene.scripts

import app.behavior.WaitTracksCommand
import app.character.VillageCharacter

/**
 * Sits on the bench (taking it, when takesBench) and plays the sitting animation once, then
 * completes.
 */
open class BenchAnim(
    actor: VillageCharacter,
    private val animName: String = "scene/bench/sit",
    private val takesBench: Boolean = true
) : SceneScript(actor) {
    override fun onStart() {
        if (takesBench) getVillage().getBench().setOccupied(true)
        setAnimation(0, animName, false)
        addCommand(WaitTracksCommand(arrayOf(0)))
    }

    override fun onIdle() {
        complete()
    }

    override fun onDetach() {
        if (takesBench) getVillage().getBench().setOccupied(false)
    }
}
