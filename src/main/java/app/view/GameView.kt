package app.view

import scene.Camera

/**
 * The viewport: width screen units across, centred on x = 0.
 */
class GameView(private val camera: Camera, val width: Float) {
    fun camera() = camera

    /** World x at depth z just outside the viewport: left for side 1, right otherwise. */
    fun getCenterXOffViewport(side: Int, z: Float = 0f): Float =
        (if (side == 1) -1 else 1) * (width / 2 + 100f) / camera.scaleAt(z)
}
