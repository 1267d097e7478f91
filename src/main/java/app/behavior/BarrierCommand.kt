/*
 * Each update, waits until every barrier-group member, this actor included, has BarrierCommand
 * queued, then starts the others' next commands and returns this actor to thinking.
 */
package app.behavior

class BarrierCommand : Command() {

    private val label = "Barrier"

    override fun describe(): String {
        return label
    }

    override fun update(dt: Float) {
        val allWaiting = actor.barrierGroup().all { it.queuedCommandType() == BarrierCommand::class }
        if (!allWaiting) {
            return
        }
        actor.barrierGroup().filterNot { it == actor }.forEach { it.startNextCommand() }
        startThinking()
    }

    override fun start() {
    }

}
