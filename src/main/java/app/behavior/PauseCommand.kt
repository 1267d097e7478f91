package app.behavior

/**
 * Stands still and does not end.
 */
class PauseCommand : Command() {
    override fun describe(): String {
        return "pause"
    }

    override fun update(dt: Float) {
        actor.velocity().values().fill(0f)
    }
}
