/*
 * Drives a Cat through CatRoamController in 100 ms ticks between symmetric bounds. The tests check
 * that it walks at varying speeds, slows, stops and sits, and that the roam ends past the bound it
 * faces.
 */
package app.cat

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CatRoamControllerTest {
    private fun roam(bound: Float): Pair<Cat, CatRoamController> {
        val cat = Cat()
        val controller = CatRoamController(cat).apply {
            leftBound = -bound
            rightBound = bound
            start()
        }
        return cat to controller
    }

    @Test
    fun `the cat walks, varies its speed, then slows, stops and sits`() {
        // A bound of 1e9 is never reached, so only sitting ends the loop. The NaN speed is what
        // WalkTo sets once a target of 0 is met with zero actual speed.
        val (cat, controller) = roam(1e9f)
        val speeds = mutableSetOf<Float>()
        var ms = 0
        while (cat.animator().anim == null && ms < 200_000) {
            controller.tick(100)
            speeds += cat.speed
            ms += 100
        }
        assertTrue(cat.animator().anim in listOf("SitUp", "SitDown"))
        assertTrue(cat.speed.isNaN() && cat.position() == 0f)
        assertTrue(cat.worldX > 0f)
        assertTrue(speeds.size > 2)

        controller.updateSpeed()
        assertEquals(Cat.speedRange.start(), cat.speed)
        controller.tick(100)
        assertTrue(cat.position() > 0f)
    }

    @Test
    fun `the roam ends once the cat passes the bound it faces`() {
        val (cat, controller) = roam(5f)
        repeat(100) { controller.tick(100) }
        assertFalse(controller.running)
        assertTrue(cat.worldX > 5f)
        assertTrue(cat.onControlPoint.isEmpty())
        val x = cat.worldX
        // Once running is false, tick skips every task and the controller's own update, so x must
        // not change.
        controller.tick(100)
        assertEquals(x, cat.worldX)
    }
}
