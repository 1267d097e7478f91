/*
 * Plays the first stop animation found for the actor's gait on track 0, lets it finish while the
 * actor keeps accelerating, then returns to thinking. With snapToTarget, each update eases worldX
 * toward targetX by exponential decay, also damping the x velocity. At the end of the animation,
 * or when the actor crosses targetX, it is pinned there with zero velocity.
 */
package app.behavior

import rs.core.severe
import kotlin.math.exp

class StopMoveCommand(
    private val snapToTarget: Boolean = false,
    private val targetX: Float = 0.0f
) : Command() {
    private val label = "stopMove"

    override fun describe(): String {
        return label
    }

    override fun update(dt: Float) {
        val signum0 = Math.signum(actor.view.worldX - targetX)
        waitTrackThen(0, dt, ::reset)
        if (snapToTarget && actor.current === this) {
            val entry = checkNotNull(actor.trackEntries()[0])
            // t is the position within the track's cycle, from 0 to 1. For example, t = 0.5 gives
            // a rate of 1.5, so with dt = 0.1 the distance shrinks by exp(-0.15), about 0.86.
            val t = entry.trackTime.toFloat() / entry.trackDuration.toFloat() % 1.0f
            val smoothT = 6f * t * t
            val decay = exp(-dt * smoothT)
            actor.view.worldX = targetX + (actor.view.worldX - targetX) * decay
            actor.velocity().values()[0] *= decay
            // signum0 was taken before waitTrackThen moved the actor, so a sign change means
            // targetX was crossed this frame.
            if (signum0 != Math.signum(actor.view.worldX - targetX)) {
                actor.view.worldX = targetX
                actor.velocity().values()[0] = 0f
                actor.velocity().values()[1] = 0f
                actor.velocity().values()[2] = 0f
            }
        }
    }

    override fun start() {
        val names = listOf(
            "${actor.gaitName()}/stop",
            "${actor.gaitName()}/${actor.gaitName()}_stop",
            "${actor.gaitName()}/end",
            "${actor.gaitName()}/${actor.gaitName()}_finish")
        // The first name the skeleton has is played without looping, and severe is logged only if
        // none match.
        names.forEach {
            if (actor.spineObject().state.hasAnimation(it)) {
                actor.setTrackAnimation(actor.tracks()[0], it, false)
                if (actor.gaitName() == "run") {
                    actor.stopRunning()
                }
                return
            }
        }

        severe("${actor.view.name} CommandStopMove.set()" + " Can't find animation to stop walking")
    }

    private fun reset() {
        if (snapToTarget) {
            actor.view.worldX = targetX
            actor.velocity().values()[0] = 0.0f
            actor.velocity().values()[1] = 0.0f
            actor.velocity().values()[2] = 0.0f
        }
    }
}
