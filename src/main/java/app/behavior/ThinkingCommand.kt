/*
 * Idle command. On start, an empty queue triggers the actor's idleHandler, or onIdle if there is
 * none, and the next queued command is then started unless it is a BarrierCommand. A sticky
 * instance installs a fresh sticky ThinkingCommand on every update.
 */
package app.behavior

open class ThinkingCommand(
    private val isSticky: Boolean = false
) : Command() {
    private val label = "thinking(isSticky=${isSticky})"

    override fun describe(): String {
        return label
    }

    override fun update(dt: Float) {
        if (isSticky) {
            actor.setCommand(ThinkingCommand(true))
        }

    }

    override fun start() {
        if (actor.commandQueue().isEmpty()) {
            val behavior = actor.idleHandler()
            if (behavior != null) {
                behavior.invoke(actor)
            } else {
                actor.onIdle()
            }
            if (actor.commandQueue().isEmpty()) return
        }
        if (actor.queuedCommandType() != BarrierCommand::class) {
            actor.startNextCommand()
        }
    }
}
