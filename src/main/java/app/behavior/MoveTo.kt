/*
 * Drives a creature toward a ground point. start turns it to face the target's side and starts the
 * gait loop on track 0 if it is not already playing. Each update eases its depth toward the target
 * and hands the x approach to approachAndCheck with a reach test.
 */
package app.behavior

import math.Angles
import vector.Vec2
import kotlin.math.exp

/**
 * Walks to x in the gait animation, easing to depth z, and thinks once x is reached.
 */
open class MoveTo(private val target: Vec2) : Command() {
    override fun describe(): String {
        return "moveTo(${target.v[0]}, ${target.v[1]})"
    }

    override fun start() {
        actor.setDirection(if (target.v[0] < actor.view.worldX) 180f else 0f)
        actor.syncPosition()
        // Leaves a gait that is already playing untouched, so it does not restart.
        if (actor.trackEntries()[0]?.animationName != actor.gaitName()) {
            actor.playAnimation(0, actor.gaitName(), true)
        }
    }

    override fun update(dt: Float) {
        val z = target.v[1]
        // Exponential easing: at dt = 1/30 the gap keeps exp(−0.1) ≈ 0.905, so about 9.5% of it
        // closes per frame.
        actor.view.worldZ = z + (actor.view.worldZ - z) * exp(-dt * 3f)
        approachAndCheck(dt) {
            // Overshoot also counts as arrival. Facing left toward x = 100: from x = 120 the value
            // is (−20)(−1) = 20, not reached; from x = 95 it is (5)(−1) = −5, reached.
            val reached = (target.v[0] - actor.view.worldX) * Angles.sign(actor.direction()) <= 0f
            // Snaps depth to the target, since the easing alone never quite reaches it.
            if (reached) actor.view.worldZ = z
            reached
        }
    }
}
