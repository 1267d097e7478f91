package app.village.life

import app.script.Script

/**
 * A script of a village life actor, with how it may move while the script runs.
 */
abstract class LifeScript : Script() {
    enum class InertiaMode { INERTIA, NO_INERTIA }

    private var stationary = false

    private var roaming = true

    private var inertiaMode = InertiaMode.INERTIA

    fun setStationary(v: Boolean) {
        stationary = v
    }

    fun setRoaming(v: Boolean) {
        roaming = v
    }

    fun setInertiaMode(m: InertiaMode) {
        inertiaMode = m
    }
}
