package app.character

import app.script.Script
import app.village.Village
import app.village.life.LifeActor
import scene.ActorView

/**
 * A village character. It runs a stack of scripts: the top one handles its idling.
 */
open class VillageCharacter(name: String, val village: Village) :
    LifeActor(ActorView(name, village.getSpineActor().camera), village.map.projection) {
    private val scripts = ArrayDeque<Script>()

    fun scripts(): List<Script> = scripts

    /** Subscribes and starts the script on top of the stack; its onIdle becomes the idle handler. */
    fun attach(script: Script) {
        scripts.addLast(script)
        script.onSubscribe()
        script.onStart()
        idle = { script.onIdle() }
    }

    /**
     * Unsubscribes and detaches the script, hands idling back to the one below, and lets the
     * character think again on its next update.
     */
    fun complete(script: Script) {
        script.onUnsubscribe()
        script.onDetach()
        scripts.remove(script)
        idle = scripts.lastOrNull()?.let { below -> { below.onIdle() } }
        current = null
    }

    fun findBone(name: String) = checkNotNull(spineObject().skeleton.findBone(name)) { "no bone $name" }

    fun getBonePosition(name: String) = findBone(name).getPosition()
}
