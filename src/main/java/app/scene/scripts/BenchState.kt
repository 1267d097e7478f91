/*
 * Defines the BENCH level state for a scene script. Its init block sets the node, a base height
 * taken from the bench seat, a range, waypoints, and permission to enter, exit and sit. The state
 * is available only while the village bench is available and not occupied, and it then plays a
 * BenchAnim.
 */
package app.scene.scripts

import app.scene.states.ScriptState
import app.script.Script
import village.level.Level.LevelId as Level
import app.village.life.Bench
import app.village.life.SpotPath

class BenchState(script: SceneScript) : ScriptState(script, Level.BENCH) {
    init {
        setNodeId(2)
        // Base Y is the second component of the bench seat position.
        setBaseY(Bench.getSeatPosition().v[1])
        setRange(arrayOf(2.0f, 88.0f))
        setWaypoints(arrayOf(SpotPath.Waypoint(1), SpotPath.Waypoint(2), SpotPath.Waypoint(3, 2)))
        setAllowEnter(true)
        setAllowExit(true)
        setCanSit(true)
    }

    private fun getBench(): Bench {
        return getScript().getVillage().getBench()
    }

    override fun isAvailable(): Boolean {
        return getBench().isAvailable() && !getBench().isOccupied()
    }

    override fun createScript(): Script {
        return BenchAnim(getScript().getCharacter())
    }
}
