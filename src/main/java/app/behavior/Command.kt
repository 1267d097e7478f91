/*
 * Base for commands that drive a Creature. actor is lateinit, so it must be assigned before start,
 * update or any helper runs. A command ends by swapping in a ThinkingCommand through
 * startThinking. approachAndCheck accelerates the actor toward its target speed in its facing
 * direction before testing the predicate, and waitTrackThen builds on it to wait for one animation
 * track.
 */
package app.behavior

import character.Creature
import math.Angles
import vector.Vec2
import kotlin.reflect.KClass

abstract class Command {
    lateinit var actor: Creature

    var type: KClass<out Command> = this::class

    abstract fun describe(): String

    open fun start() {
    }

    open fun update(dt: Float) {
    }

    protected open fun startThinking() {
        actor.setCommand(ThinkingCommand())
    }

    protected fun approachAndCheck(dt: Float, predicate: () -> Boolean) {
        val d = Angles.sign(actor.direction())
        val speed = actor.targetSpeed()
        // At a near-zero target speed a fixed time of 6 replaces the actor's acceleration time.
        val time = if (speed > 0.00000001f) actor.accelerationTime() else 6f
        actor.accelerate(Vec2(d * speed, 0f), time, dt)
        if (predicate()) startThinking()
    }

    protected fun waitTrackThen(trackIndex: Int, dt: Float, onFinish: () -> Unit = {}) {
        approachAndCheck(dt) {
            val entry = actor.trackEntries()[trackIndex]
            if (entry != null && !entry.isComplete && entry.animationName != null) {
                return@approachAndCheck false
            }
            onFinish()
            true
        }
    }
}
