/*
 * Sends a village character to a randomly picked level and moves it away from the road when a
 * "beware_road" event arrives. onStart chooses the level and enters it. onSubscribe and
 * onUnsubscribe add and remove the listener for "beware_road" and "disappear". onEvent replaces
 * the queued commands with a walk towards an exit. When idle, a move still in progress is stopped
 * first, and the script only completes on an idle with no movement.
 */
package app.scene.scripts

import app.behavior.PauseCommand
import app.behavior.StopMoveCommand
import app.behavior.ThinkingCommand
import app.character.VillageCharacter
import app.events.EventDispatcher.EventListener
import app.events.EventDispatcher.GameEvent
import village.level.Level.LevelId as Level
import kotlin.math.abs
import kotlin.random.Random
import rs.core.p

class BewareRoadScript(actor: VillageCharacter) : SceneScript(actor), EventListener<GameEvent> {

    private fun chooseLevel() {
        resetState()
        val list = arrayOf(Level.BACKYARD, Level.BENCH, Level.TREE, Level.ROAD)
        val random = Random.Default
        var level = list[random.nextInt(4)]
        val bench = getVillage().getBench()
        // The random pick is overridden by BENCH whenever the bench is available and free, or
        // whenever any "grandma_bench" listener is registered.
        if ((bench.isAvailable() && bench.isFree()) || getVillage().getEventBus().hasListener("grandma_bench")) {
            level = Level.BENCH
        }
        val dir = if (getRandom().nextBoolean()) 1 else 2
        setDirection(dir)
        applyDirection()
        setTargetLevel(level)
        // BACKYARD is entered through the house backyard about half the time; every other case
        // goes through the level state.
        if (level === Level.BACKYARD && random.nextFloat() < 0.5f) {
            getHouse().getBackyard().accept(this)
        } else {
            getLevelState().enter(this)
        }
    }

    override fun onIdle() {
        val moveController = getMoveController()
        if (moveController != null && moveController.isMoving()) {
            addCommand(StopMoveCommand())
        } else {
            complete()
        }
    }

    override fun onUnsubscribe() {
        getEvents().removeListener(this)
    }

    override fun onSubscribe() {
        getEvents().addListener("beware_road", this)
        getEvents().addListener("disappear", this)
    }

    override fun onStart() {
        chooseLevel()
    }

    override fun onEvent(event: GameEvent) {
        if (isLogEnabled()) {
            p("===" + view.name + ".onEvent(" + event.getType() + ")")
        }
        if (event.getType() == "beware_road") {
            val targetPos = getMap().getRoad(getVillage().getRoadId()).findNearestPoint(getPoint())
            val myPos = getPoint()
            val dy = myPos.v[1] - targetPos.v[1]
            // stepOff takes the sign of dy, so the target ends 20 units from the nearest road
            // point on the character's own side.
            var stepOff = 20.0f
            if (dy < 0.0f) {
                stepOff = -stepOff
            }
            // The script only reacts within 20 units of the road. For example, dy = 5 gives a
            // target Z of worldZ + 15, and dy = -5 gives worldZ - 15.
            if (abs(dy) > abs(stepOff)) return
            setTargetZ(view.worldZ + (stepOff - dy))
            setSpeed(2.0f)
            val exitId = getVillage().findExitId(getPoint(), getDirection(), 250.0f)
            // If no exit lies within 250 units, the current commands are kept unchanged.
            if (exitId < 0) return
            clearCommands()
            addCommand(ThinkingCommand(true))
            addWalkCommands(exitId, 0.0f, stepOff)
            addCommand(PauseCommand())
            setDefaultCommand(ThinkingCommand(true))
        }
    }
}
