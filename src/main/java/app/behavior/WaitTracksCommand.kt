/*
 * Completes once every listed track is done, with the actor kept accelerating meanwhile. With
 * stopNow the tracks are cleared with a 0.3 mix at start. Otherwise they are cleared when they
 * finish. With waitCycle, track 0 also has looping switched off at the first check and must
 * complete as well.
 */
package app.behavior

class WaitTracksCommand(
    private val tracks: Array<Int> = arrayOf(),
    private val stopNow: Boolean = false,
) : Command() {
    private var waitCycle = false

    private var mix = 0.3f

    override fun describe(): String {
        return "waitTracks([${tracks.joinToString(",")}], stopNow=${stopNow}, waitCycle=${waitCycle}, mix=${mix})"
    }

    override fun update(dt: Float) {
        approachAndCheck(dt) {
            // A track counts as done when it is empty, complete or has no animation. An empty
            // tracks array is done at once.
            var done = tracks.all { t ->
                actor.trackEntries()[t]?.let { e -> e.isComplete || e.animationName == null } ?: true
            }
            if (waitCycle) {
                val entry = checkNotNull(actor.trackEntries()[0])
                if (!loopDisabled) {
                    loopDisabled = true
                    entry.loop = false
                    // Wrapping trackTime into the current cycle makes completion come at the end
                    // of this loop, not at once from accumulated time.
                    entry.trackTime = entry.trackTime % entry.trackDuration
                }
                done = done && entry.isComplete
            }

            if (done && !stopNow) tracks.forEach { t -> actor.clearTrack(t) }
            done
        }
    }

    override fun start() {
        if (stopNow) {
            tracks.forEach { actor.clearTrack(it, mix) }
        }
    }

    fun setWaitCycle(v: Boolean) {
        waitCycle = v
    }

    private var loopDisabled = false
}
