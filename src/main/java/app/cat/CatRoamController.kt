/*
 * Drives a cat through a small state machine: state 1 walks through a WalkTo task, state 2 sits,
 * and 0 is set on stop. update counts timers down by dt, with -1 marking an unarmed timer. When
 * the patrol timer runs out, stopping is set and the cat slows, and once speed reads NaN the walk
 * finishes and sitting begins. A step timer nudges the speed randomly while walking, and the sit
 * timer either flips direction, swaps the pose or resumes walking.
 */
package app.cat

import math.FloatRange
import math.Angles
import control.Controller
import control.WalkTo
import rs.core.event.EventListener
import util.MathUtils
import kotlin.math.max
import kotlin.math.min
import kotlin.random.Random

/**
 * Controller that makes a cat roam between left and right spatial bounds.
 *
 * The cat alternates between walking and sitting states. When it passes a bound in the
 * direction it is facing, the controller ends.
 */
class CatRoamController(
    cat: Cat
) : Controller(cat) {
    var leftBound: Float = 0.0f
    var rightBound = 0.0f

    private var state: Int = 0

    private var activeWalk: WalkTo? = null
    private var stopping = false

    private var walkTimer: Float = -1.0f

    private var sitTimer: Float = -1.0f

    private var speedStepTimer: Float = -1.0f

    private val boundsListener: EventListener =
        object: EventListener() {
            override fun onEvent(e: Any?) {
                val ds = body.directionSign
                // Only the bound ahead of the facing direction counts: a cat left of leftBound but
                // facing right keeps going.
                if ((ds > 0 && body.worldX > rightBound) || (ds < 0 && body.worldX < leftBound)) finishWalk()
            }
        }

    private fun startSitting() {
        state = 2
        body.animator().idleAnim = "default"
        body.animator().anim = if (Random.nextFloat() < 0.5) "SitUp" else "SitDown"
        sitTimer = sitRange.random()
    }

    /**
     * Leaves sitting for walking if needed, then sets both target and current speed to the range
     * start scaled by body.scale.
     */
    fun updateSpeed() {
        if (state == 2) {
            startWalking()
        }
        val speed = Cat.speedRange.start() * body.scale
        body.setTargetSpeed(speed)
        body.speed = speed
        body.applyTurn(speed)
    }

    private fun startWalking() {
        state = 1
        stopping = false
        val w = WalkTo(body)
        activeWalk = w
        body.speed = body.minSpeed
        walkTimer = patrolRange.random()
        speedStepTimer = speedStepRange.random()
        addTask(w)
    }

    private fun finishWalk() {
        endRoam()
    }

    private fun randomSpeedStep() {
        // Example: start 4, end 2, scale 1 give d = 0.25, so a position() of 3 becomes 2.75 or
        // 3.25. Either way it is clamped between end * scale and start * scale. The coin flip's
        // meaning inverts when position() is below scale * 0.04.
        val d = (Cat.speedRange.start() - Cat.speedRange.end()) / 8.0f
        val threshold = body.scale * 0.04f
        val sign = if ((body.position() - threshold < 0) == (Random.nextFloat() < 0.5f)) -d else d
        val delta = sign * body.scale

        body.speed = min(Cat.speedRange.start() * body.scale, max(Cat.speedRange.end() * body.scale, body.position() + delta))
    }

    override fun onStart() {
        body.onControlPoint.add(boundsListener)
        startWalking()
    }

    override fun onStop() {
        // Only a walking state is reset. A sitting state stays 2.
        if (state == 1) state = 0
        body.onControlPoint.remove(boundsListener)
    }

    override fun update(dt: Long) {
        if (state == 1) {
            if (walkTimer == -1.0f) {
                // Once stopping, the walk ends only when speed reads NaN.
                if (stopping && body.speed.isNaN()) {
                    val w = checkNotNull(activeWalk)
                    w.finish()
                    startSitting()
                }
            } else {
                walkTimer -= dt
                // When the patrol time expires, the random speed steps stop for the rest of the
                // walk.
                if (walkTimer < 0) {
                    walkTimer = -1.0f
                    stopping = true
                    body.setTargetSpeed(body.position())
                    body.speed = body.scale * 0.02f
                }
            }
            if (!stopping) {
                speedStepTimer -= dt
                if (speedStepTimer < 0) {
                    randomSpeedStep()
                    speedStepTimer = MathUtils.randomInRange(speedStepRange)
                }
            }
        } else if (state == 2 && sitTimer != -1.0f) {
            sitTimer -= dt
            if (sitTimer < 0) {
                sitTimer = -1.0f
                // Odds: a 10% flip, then 20% of the remaining 90% (18%) for a pose swap, otherwise
                // (72%) walking again.
                if (Random.nextFloat() < 0.1f) {
                    // flip direction while sitting
                    body.direction = Angles.flip(body.direction)
                    sitTimer = sitRange.random()
                } else if (Random.nextFloat() < 0.2f) {
                    // Sometimes toggle between sit up and down
                    val t = body.animator().current()
                    body.animator().anim = if ((t?.name ?: "") == "SitDown") "SitUp" else "SitDown"
                    sitTimer = sitRange.random()
                } else {
                    startWalking()
                }
            }
        }
    }

    companion object {
        private val patrolRange = FloatRange(1000.0f, 60000.0f)
        private val sitRange = FloatRange(500.0f, 15000.0f)
        private val speedStepRange = FloatRange(1000.0f, 15000.0f)
    }
}
