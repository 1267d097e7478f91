package app.scene.states

import app.behavior.Command
import app.scene.scripts.SceneScript
import app.script.Script
import app.village.life.SpotPath
import village.level.Level.LevelId as Level

/**
 * A spot of a level where a scene script's character can go, and the script it starts there.
 */
open class ScriptState(private val script: SceneScript, val level: Level) {
    private var nodeId = 0

    private var baseY = 0f

    private var range = arrayOf<Float>()

    private var waypoints = arrayOf<SpotPath.Waypoint>()

    private var allowEnter = false

    private var allowExit = false

    private var canSit = false

    /** The priority among the states of one level. */
    var rank = 0

    fun setNodeId(id: Int) {
        nodeId = id
    }

    fun setBaseY(y: Float) {
        baseY = y
    }

    fun setRange(r: Array<Float>) {
        range = r
    }

    fun setWaypoints(w: Array<SpotPath.Waypoint>) {
        waypoints = w
    }

    fun setAllowEnter(v: Boolean) {
        allowEnter = v
    }

    fun setAllowExit(v: Boolean) {
        allowExit = v
    }

    fun setCanSit(v: Boolean) {
        canSit = v
    }

    fun setPriority(p: Int) {
        rank = p
    }

    fun getScript() = script

    open fun isAvailable() = true

    open fun createScript(): Script? = null

    /**
     * Queues the walk through the waypoints for the script's direction to the state's node, then,
     * on arrival, attaches the state's script (if it is still available) on top of the character's.
     */
    fun enter(script: SceneScript) {
        waypoints.filter { it.appliesTo(script.getDirection()) }.forEach { script.addWalkCommands(it.node) }
        script.addWalkCommands(nodeId)
        script.addCommand(object : Command() {
            override fun describe() = "enter(${level}, node=$nodeId)"

            override fun start() {
                if (isAvailable()) createScript()?.let { script.getCharacter().attach(it) }
                startThinking()
            }
        })
    }
}
