/*
 * Defines the TREE level state around node 8, which TreeShakeScript also uses as its climb and
 * descent target. The state is always available and runs a TreeShakeScript for the script's
 * character.
 */
package app.scene.scripts

import app.scene.states.ScriptState
import app.script.Script
import village.level.Level.LevelId as Level
import app.village.life.SpotPath

class TreeState(script: SceneScript) : ScriptState(script, Level.TREE) {
    init {
        setNodeId(8)
        setBaseY(-1.0f)
        setRange(arrayOf(-132.0f, -10.0f))
        setWaypoints(arrayOf(SpotPath.Waypoint(1, 2), SpotPath.Waypoint(2, 1)))
        setAllowEnter(true)
        setAllowExit(true)
    }

    override fun isAvailable(): Boolean {
        return true
    }

    override fun createScript(): Script {
        return TreeShakeScript(getScript().getCharacter())
    }
}
