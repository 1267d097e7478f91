/*
 * Plays animName on track 0 and moves the actor in depth in step with the motion of boneName,
 * carrying it from its start toward the ground point zOffset deep. start computes depthScale and
 * hooks the skeleton: before each update the root bone is reset, and after it the bone's world
 * position is saved in bonePos and the root is moved by it. update then places the actor from
 * startPos plus the scaled bonePos. On completion the actor can be turned around, and
 * startThinking removes the hooks.
 */
package app.behavior

import math.Angles
import vector.Vec2
import vector.Vec3
import kotlin.math.abs

class ZTransitionCommand(
    private val animName: String,
    private val boneName: String,
    private val zOffset: Float,
    private val flip: Boolean
) : Command() {

    private var depthScale: Float = 0f
    private var startPos: Vec2 = Vec2()
    private var bonePos = Vec2()
    private var nodeIndex = -1

    override fun startThinking() {
        // restore the root bone, then remove the update hooks
        actor.spineObject().onPreUpdate.dispatch(actor.spineObject())
        actor.spineObject().onPostUpdate.clear()
        actor.spineObject().onPreUpdate.clear()
        super.startThinking()
    }

    override fun describe(): String {
        return if (nodeIndex == -1) "zTransition($animName, bone=$boneName, z=$zOffset, flip=$flip)"
        else "zTransition($animName, bone=$boneName, node=$nodeIndex, flip=$flip)"
    }

    override fun update(dt: Float) {
        val e = checkNotNull(actor.trackEntries()[0])
        if (e.isComplete) {
            if (flip) {
                actor.setDirection(Angles.flip(actor.direction()))
                actor.syncPosition()
                actor.velocity().values()[0] = 0f
                actor.velocity().values()[1] = 0f
                actor.velocity().values()[2] = 0f
                // With all velocity zeroed first, only x is left, set to moveSpeed over
                // accelerationTime in the new facing direction.
                actor.velocity().values()[0] = actor.moveSpeed() * Angles.sign(actor.direction()) / actor.accelerationTime()
            }
            startThinking()
            return
        }

        val c = actor.rootActor()
        val scale = c.scale
        // Example: bonePos (10, 20), root scale 0.5, direction sign -1 and depthScale 2 give p =
        // (-10, 20). pos3 is then (startX - 10, 20, startZ).
        val p = bonePos.scale(scale).multiply(Vec2(Angles.sign(c.direction).toFloat(), 1f)).scale(depthScale)
        val pos3 = Vec3(startPos.coords()[0] + p.coords()[0], p.coords()[1], startPos.coords()[1])
        val v = actor.projectPoint(pos3)
        val target = actor.toWorldPosition(v)
        actor.view.worldPosition = target
    }

    override fun start() {
        actor.view.isVisible = true
        val e = checkNotNull(actor.playAnimation(0, animName, false))
        startPos = actor.view.worldPositionXZ
        val yz = actor.mapGroundPoint(startPos)
        val p2 = if (nodeIndex == -1) Vec2(0f, zOffset) else actor.navigationGraph().node(nodeIndex).position()
        val p = actor.mapGroundPoint(p2)
        val bp = actor.spineObject().getBonePosition(boneName, e.trackDuration)
        // The bone's y at the animation's end is the divisor of depthScale, so a near-zero value
        // is rejected with an error.
        if (abs(bp.coords()[1]) > 0.000001f) {
            val v = actor.unprojectPoint(yz, actor.view.worldZ).values()[1]
            val d = actor.unprojectPoint(p, actor.view.worldZ).values()[1]
            // Example: ground depths v = 100 and d = 160, view scale 2 and bone end y = 30 give
            // (160 - 100) / 60 = 1.
            val ds = (d - v) / (actor.view.scale * bp.coords()[1])
            depthScale = ds
            check(!ds.isInfinite() && !ds.isNaN())
            actor.spineObject().onPreUpdate.subscribe {
                val bone = checkNotNull(actor.spineObject().skeleton.findBone("root"))
                bone.scaleX = -1f
                bone.scaleY = 1f
                actor.spineObject().setBonePosition("root", Vec2())
            }
            actor.spineObject().onPostUpdate.subscribe {
                val b = checkNotNull(actor.spineObject().skeleton.findBone(boneName))
                val unscale = 1f / b.scale
                bonePos = Vec2(b.worldX, b.worldY)
                val bone = checkNotNull(actor.spineObject().skeleton.findBone("root"))
                bone.scaleX = -unscale
                bone.scaleY = unscale
                actor.spineObject().setBonePosition("root", bonePos.copy().scale(unscale))
            }
        } else {
            error("inspect the \"${boneName}\" bone position: $bp")
        }
    }

    companion object

}
