package app.village.life

import app.geometry.Projection
import app.view.GameView

class LifePart(val sceneModel: Projection, val view: GameView) {
    /**
     * The screen edge that the lane's walkers come in from: lane 0 walks left, so it comes in from
     * the right edge; lane 1 from the left.
     */
    fun getColumnX(lane: Int): Float = if (lane == 0) view.width / 2 else -view.width / 2
}
