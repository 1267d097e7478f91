/*
 * Defines a priority-1 BENCH level state that is available only while a "grandma_bench" listener
 * is registered on the script's events, and that then plays a GrandmaBenchAnim. BewareRoadScript
 * also forces BENCH when that listener exists.
 */
package app.scene.scripts

import app.scene.states.ScriptState
import app.script.Script
import village.level.Level.LevelId as Level
import app.village.life.SpotPath

class GrandmaBenchState(script: SceneScript) : ScriptState(script, Level.BENCH) {
    init {
        setNodeId(34)
        setBaseY(40.0f)
        setRange(arrayOf(0.0f, 97.5f))
        setPriority(1)
        setWaypoints(arrayOf(SpotPath.Waypoint(1), SpotPath.Waypoint(3)))
        setAllowEnter(true)
        setAllowExit(true)
    }

    override fun isAvailable(): Boolean {
        return getScript().getEvents().hasListener("grandma_bench")
    }

    override fun createScript(): Script {
        return GrandmaBenchAnim(getScript().getCharacter())
    }
}
