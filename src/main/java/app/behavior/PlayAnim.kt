package app.behavior

/**
 * Makes the animation the gait and loops it on track 0, then thinks.
 */
class PlayAnim(private val animName: String) : Command() {
    override fun describe(): String {
        return "playAnim($animName)"
    }

    override fun start() {
        actor.gait = animName
        actor.playAnimation(0, animName, true)
        startThinking()
    }
}
