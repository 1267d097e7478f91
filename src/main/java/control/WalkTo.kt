package control

import app.cat.Cat

/**
 * Walks the cat along its facing. Its actual speed eases toward the speed asked for; asked for
 * less than its slowest walk, it slows to a stop and its speed becomes NaN.
 */
class WalkTo(private val cat: Cat) {
    var finished = false
        private set

    fun finish() {
        finished = true
    }

    fun update(dt: Long) {
        if (finished || cat.speed.isNaN()) return
        val target = if (cat.speed < cat.minSpeed) 0f else cat.speed
        val step = Cat.speedRange.start() * cat.scale * dt / 1000f
        cat.actualSpeed += (target - cat.actualSpeed).coerceIn(-step, step)
        if (target == 0f && cat.actualSpeed == 0f) cat.speed = Float.NaN
        cat.worldX += cat.directionSign * cat.actualSpeed * dt / 1000f
        cat.onControlPoint.toList().forEach { it.onEvent(cat) }
    }
}
