package character

import app.behavior.Command
import app.behavior.ThinkingCommand
import app.geometry.Projection
import math.Angles
import scene.ActorView
import vector.Vec2
import vector.Vec3
import kotlin.math.abs
import kotlin.math.min

/**
 * An actor that runs Commands: one current command and a queue of the next ones. Its facing is an
 * angle, its velocity moves its view each update, and its gait animation on track 0 is what makes
 * it walk at moveSpeed.
 */
open class Creature(val view: ActorView, private val graph: Projection) {
    private val queue = ArrayDeque<Command>()

    /** The command running now. */
    var current: Command? = null
        protected set

    /** Asked first when the creature is idle; onIdle is asked when it is null. */
    protected var idle: ((Creature) -> Unit)? = null

    private var group: List<Creature> = emptyList()

    private var facing = 0f

    private val velocity = Vec3(0f, 0f, 0f)

    var gait = "walk"

    var walkSpeed = 80f

    var speedFactor = 1f

    private val camera = view.camera

    fun commandQueue() = queue

    fun addCommand(c: Command) = queue.addLast(c)

    fun setCommand(c: Command) {
        c.actor = this
        current = c
        c.start()
    }

    fun startNextCommand() {
        queue.removeFirstOrNull()?.let { setCommand(it) }
    }

    fun queuedCommandType() = queue.firstOrNull()?.type

    /** The creatures whose barrier this one releases. */
    fun barrierGroup() = group

    fun setBarrierGroup(creatures: List<Creature>) {
        group = creatures
    }

    fun idleHandler() = idle

    open fun onIdle() {
    }

    fun direction() = facing

    fun setDirection(angle: Float) {
        facing = angle
    }

    fun syncPosition() {
        view.direction = facing
    }

    fun velocity() = velocity

    fun isMoving() = abs(velocity.v[0]) + abs(velocity.v[2]) > 1f

    fun moveSpeed() = walkSpeed * speedFactor * (if (gait == "run") 2f else 1f)

    /** moveSpeed while the gait animation plays on track 0, else 0. */
    fun targetSpeed() = if (trackEntries()[0]?.animationName == gait) moveSpeed() else 0f

    /** How fast velocity closes on its target: the share of the gap closed per second. */
    fun accelerationTime() = 4f

    /** Eases the ground velocity (x, z) toward v at the rate time. */
    fun accelerate(v: Vec2, time: Float, dt: Float) {
        val k = min(1f, dt * time)
        velocity.v[0] += (v.v[0] - velocity.v[0]) * k
        velocity.v[2] += (v.v[1] - velocity.v[2]) * k
    }

    fun gaitName() = gait

    fun stopRunning() {
        gait = "walk"
    }

    fun spineObject() = view.spineObject

    fun tracks() = trackEntries().indices.toList()

    fun trackEntries() = spineObject().state.tracks

    fun playAnimation(track: Int, name: String, loop: Boolean) = spineObject().state.setAnimation(track, name, loop)

    fun setTrackAnimation(track: Int, name: String, loop: Boolean) {
        playAnimation(track, name, loop)
    }

    /** Empties the track at once; the mix-out is not drawn. */
    fun clearTrack(track: Int, mix: Float = 0f) {
        trackEntries()[track] = null
    }

    fun rootActor() = view

    fun projectPoint(p: Vec3) = camera.project(p)

    fun unprojectPoint(screen: Vec2, z: Float) = camera.unproject(screen, z)

    /** The screen point of a ground point (x, z). */
    fun mapGroundPoint(p: Vec2) = camera.project(Vec3(p.v[0], 0f, p.v[1]))

    /** The ground point under a screen point. */
    fun toWorldPosition(screen: Vec2) = camera.groundPoint(screen)

    fun navigationGraph() = graph

    /** Runs the current command (thinking first when there is none), the animation, then the velocity. */
    open fun update(dt: Float) {
        if (current == null) setCommand(ThinkingCommand())
        current?.update(dt)
        spineObject().update(dt)
        view.worldX += velocity.v[0] * dt
        view.worldY += velocity.v[1] * dt
        view.worldZ += velocity.v[2] * dt
    }
}
