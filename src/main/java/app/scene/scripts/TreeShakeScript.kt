/*
 * Plays a cat's tree climb as a queue of TreeAnimAction commands and moves the cat's view to
 * match. With direction 1 the queue holds a climb, six or seven idle loops and a descent; any
 * other direction queues only the bird animation, and both cases end with a ThinkingCommand. While
 * idling in the tree, the cat's skeleton is attached to the "cat" slot of the village spine object
 * and its own view is hidden. A "tree_shake" event drops the remaining idle loops so the descent
 * starts early.
 */
package app.scene.scripts

import app.behavior.Command
import app.behavior.ThinkingCommand
import app.character.VillageCharacter
import app.direction.directionSign
import app.direction.oppositeDirection
import app.events.EventDispatcher.EventListener
import app.events.EventDispatcher.GameEvent
import vector.Vec2
import vector.Vec3
import kotlin.math.exp
import rs.core.p

class TreeShakeScript(actor: VillageCharacter) : SceneScript(actor), EventListener<GameEvent> {
    private lateinit var headBonePos: Vec2

    private var attached = false

    init {
        setRoaming(false)
    }

    /**
     * Gives the slot attachment offset: the "character6" bone position shifted by (4, -7), then
     * scaled by the village spine actor's scale.
     */
    private fun getCatAttachOffset(): Vec2 {
        val delta = Vec2(4.0f, -7.0f)
        return getCharacter().findBone("character6").getPosition().add(delta).multiply(getVillage().getSpineActor().scale)
    }

    /**
     * Gives the world position restored on detach: the village "cat" bone, minus the head bone
     * offset mirrored on X by the facing direction, plus (4, -14).
     */
    private fun getCatWorldPosition(): Vec2 {
        val result = Vec2(4.0f, -14.0f)
        val catBone = getVillage().getSpineActor().findBonePosition("cat")
        val catHeadPos = headBonePos.copy()
        catHeadPos.v[0] = catHeadPos.v[0] * directionSign(getCharacter().direction)
        return catBone.subtract(catHeadPos).add(result)
    }

    private fun isTreeIdleAction(it: Command): Boolean {
        return it is TreeAnimAction && it.animName == "scene/tree/tree_idle"
    }

    private fun setAttached(value: Boolean) {
        // This guard makes repeated calls with the same value do nothing. Every tree_idle loop
        // calls setAttached(true), but only the first one attaches.
        if (value == attached) return
        attached = value
        val ss = requireNotNull(getVillage().getSpineObject())
        if (value) {
            val delta = getCatAttachOffset()
            ss.attachSkeletonToSlot("cat", "cat", 0.0f, -view.scale / getVillage().getContainer().scale, 0.0f, 0.0f, 0.0f, delta.v[0], delta.v[1], 0.0f, true, getSkeleton())
            view.isVisible = false
        } else {
            // A disposed view is neither moved nor shown, but the slot is still cleared.
            if (!view.isDisposed) {
                view.setWorldPositionXY(getCatWorldPosition())
                view.isVisible = true
            }
            ss.removeSkeletonFromSlot("cat")
        }
    }

    override fun onEvent(event: GameEvent) {
        if (isLogEnabled()) {
            p("===" + view.name + ".onEvent(" + event.getType() + ")")
        }
        if (event.getType() == "tree_shake") {
            // Drops the queued idle loops so the queue moves straight on to tree_dwn.
            removeCommands { isTreeIdleAction(it) }
        }
    }

    override fun onIdle() {
    }

    override fun onDetach() {
        // Detaching restores the standalone cat view if the skeleton was still in the slot.
        setAttached(false)
    }

    override fun onUnsubscribe() {
        getEvents().removeListener(this)
    }

    override fun onSubscribe() {
        getEvents().addListener("tree_shake", this)
    }

    override fun onStart() {
        // headBonePos is read only here, and getCatWorldPosition depends on it. onStart must
        // therefore run before any action updates or attachment changes.
        headBonePos = getCharacter().getBonePosition("character6")
        if (getDirection() == 1) {
            addCommand(TreeAnimAction("scene/tree/tree_up"))
            // nextInt(5, 7) yields 5 or 6, and the range 0..n is inclusive, so 6 or 7 idle loops
            // are queued.
            val n = getRandom().nextInt(5, 7)
            for (i in 0..n) {
                val action = TreeAnimAction("scene/tree/tree_idle")
                addCommand(action)
            }
            addCommand(TreeAnimAction("scene/tree/tree_dwn"))
        } else {
            addCommand(TreeAnimAction("scene/tree/tree_up_bird_1a"))
        }
        addCommand(ThinkingCommand())
    }

    companion object {}

    inner class TreeAnimAction(animName: String) : Command() {
        val animName: String = animName

        private val description: String

        override fun describe(): String {
            return description
        }

        /**
         * This is the continuation handed to waitTrackThen. Turning around after the descent or
         * the bird animation makes the cat face away from the tree for the commands that follow.
         */
        private fun finishAction() {
            require(this@TreeShakeScript.getPoint().isValid())
            when (animName) {
                "scene/tree/tree_dwn", "scene/tree/tree_up_bird_1a" -> {
                    this@TreeShakeScript.setDirection(oppositeDirection(this@TreeShakeScript.getDirection()))
                    this@TreeShakeScript.applyDirection()
                }
            }
        }

        override fun update(dt: Float) {
            require(this@TreeShakeScript.getPoint().isValid())
            when (animName) {
                "scene/tree/tree_up" -> {
                    val animTr = checkNotNull(this@TreeShakeScript.getTrackEntries()[0])
                    // Gives the fraction of the climb animation played, wrapped by % 1. tx is its
                    // fourth power, so at half the track tx = 0.0625, and the steps grow sharply
                    // near the end.
                    val riseRel = animTr.trackTime / animTr.trackDuration % 1.0f
                    val tx: Float = riseRel * (riseRel * riseRel * riseRel)
                    // The target takes the cat's world X and Y from getCatWorldPosition, and uses
                    // the second coordinate of node 8 (TreeState's node) as Z.
                    val catPos = Vec3(this@TreeShakeScript.getCatWorldPosition(), this@TreeShakeScript.getMap().node(8).position().v[1])
                    val catView = this@TreeShakeScript.view
                    val worldPosition = catView.worldPosition
                    // Move by a quartic share of the remaining distance to the climbing point
                    val delta = Vec3(catPos.v[0] - worldPosition.v[0], catPos.v[1] - worldPosition.v[1], catPos.v[2] - worldPosition.v[2])
                    val riseVec = Vec3(delta.v[0] * tx, delta.v[1] * tx, delta.v[2] * tx)
                    catView.worldPosition = Vec3(worldPosition.v[0] + riseVec.v[0], worldPosition.v[1] + riseVec.v[1], worldPosition.v[2] + riseVec.v[2])
                    val velocity = this@TreeShakeScript.getVelocity()
                    // Velocity is damped by a factor of 0.7 on every update during the climb.
                    this@TreeShakeScript.setVelocity(Vec3(velocity.v[0] * 0.7f, velocity.v[1] * 0.7f, velocity.v[2] * 0.7f))
                }
                "scene/tree/tree_dwn" -> {
                    val target = this@TreeShakeScript.getMap().node(8).position()
                    // Exponential approach to the node on X and Z, Y decays towards the ground
                    val decay = -dt
                    val catView = this@TreeShakeScript.view
                    val worldX = catView.worldX
                    val x = target.v[0]
                    // With dt = 0.1, each coordinate keeps exp(-0.1) ≈ 0.905 of its remaining gap
                    // per update, whatever the frame rate.
                    catView.worldX = x + (worldX - x) * exp(decay)
                    catView.worldY = catView.worldY * exp(decay)
                    val worldZ = catView.worldZ
                    val z = target.v[1]
                    catView.worldZ = z + (worldZ - z) * exp(decay)
                }
            }
            // Waits on track 0, the same track that start sets, so the wait follows this action's
            // own animation.
            waitTrackThen(0, dt) { finishAction() }
        }

        override fun start() {
            // Plays on track 0 without looping. tree_up also reveals the view, tree_idle attaches
            // the skeleton to the slot, and tree_dwn detaches it.
            this@TreeShakeScript.setAnimation(0, animName, false)
            when (animName) {
                "scene/tree/tree_up" -> {
                    this@TreeShakeScript.view.isVisible = true
                }
                "scene/tree/tree_idle" ->
                    setAttached(true)
                "scene/tree/tree_dwn" ->
                    setAttached(false)
            }
        }

        init {
            description = "action(" + animName + ")"
        }
    }
}
