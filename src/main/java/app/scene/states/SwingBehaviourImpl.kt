/*
 * Swings between two points at the centre's depth, set distance/2 either side of the centre that
 * start records.
 */
package app.scene.states

import app.behavior.MoveTo
import app.scene.scripts.SceneScript
import vector.Vec2

class SwingBehaviourImpl(private val script: SceneScript) : SwingBehaviour {
    private var distance = 0f

    private var centre = Vec2()

    private var side = 1

    private var cancelled = false

    override fun setDistance(d: Float) {
        distance = d
    }

    override fun start() {
        centre = script.getPoint()
        cancelled = false
    }

    override fun next() {
        if (cancelled) return
        // For example, with centre x = 500 and distance 200, calls target 600, then 400, then 600
        // again.
        script.addCommand(MoveTo(Vec2(centre.v[0] + side * distance / 2, centre.v[1])))
        side = -side
    }

    override fun cancel() {
        // Also empties the character's whole command queue. next does nothing until start clears
        // the flag.
        cancelled = true
        script.clearCommands()
    }
}
