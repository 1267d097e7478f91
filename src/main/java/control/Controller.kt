package control

import app.cat.Cat

/**
 * Drives a cat: runs its walk tasks and itself each tick (dt in ms) from start until endRoam.
 */
abstract class Controller(protected val body: Cat) {
    private val tasks = mutableListOf<WalkTo>()

    var running = false
        private set

    fun start() {
        running = true
        onStart()
    }

    fun addTask(task: WalkTo) {
        tasks += task
    }

    fun tick(dt: Long) {
        tasks.removeAll { it.finished }
        tasks.toList().forEach { if (running) it.update(dt) }
        if (running) update(dt)
    }

    fun endRoam() {
        running = false
        tasks.forEach { it.finish() }
        onStop()
    }

    open fun onStart() {
    }

    open fun onStop() {
    }

    open fun update(dt: Long) {
    }
}
