package app.scene.states

/**
 * Swings a character back and forth across a distance around where it started.
 */
interface SwingBehaviour {
    fun setDistance(d: Float)

    fun start()

    /** Queues one swing to the other side. */
    fun next()

    fun cancel()
}
