/*
 * Keeps a character stationary and delegates its swinging to a SwingBehaviour. onStart resets
 * state and starts a behaviour with distance 400, each idle advances it, and detaching cancels it.
 */
package app.scene.scripts

import app.character.VillageCharacter
import app.scene.states.SwingBehaviour
import app.scene.states.SwingBehaviourImpl
import app.village.life.LifeScript

class SwingScript(actor: VillageCharacter) : SceneScript(actor) {
    private var behaviour: SwingBehaviour? = null

    init {
        setStationary(true)
        setRoaming(false)
        setInertiaMode(LifeScript.InertiaMode.NO_INERTIA)
    }

    override fun onIdle() {
        // behaviour is null until onStart runs, so an idle before that does nothing.
        behaviour?.next()
    }

    override fun onDetach() {
        behaviour?.cancel()
    }

    override fun onStart() {
        resetState()
        val d: SwingBehaviour = SwingBehaviourImpl(this)
        d.setDistance(400.0f)
        behaviour = d
        d.start()
    }
}
