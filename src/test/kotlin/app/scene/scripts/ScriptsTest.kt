/*
 * Runs scene scripts on characters in a freshly built village: the road warning, tree shaking,
 * swinging, and the bench, grandma and tree states. Tests attach scripts, read queued command
 * descriptions, dispatch bus events and step 30 fps frames.
 */
package app.scene.scripts

import app.behavior.PauseCommand
import app.behavior.StopMoveCommand
import app.behavior.ThinkingCommand
import app.buildVillage
import app.character.VillageCharacter
import app.events.EventDispatcher.EventListener
import app.events.EventDispatcher.GameEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ScriptsTest {
    /**
     * JUnit makes a new instance per test, so bench occupancy and bus listeners from one test do
     * not reach another.
     */
    private val village = buildVillage()
    private val dt = 1f / 30

    private fun character(x: Float, z: Float, facing: Float = 0f) = VillageCharacter("c", village).also {
        it.view.worldX = x
        it.view.worldZ = z
        it.setDirection(facing)
    }

    private fun VillageCharacter.queued() = commandQueue().map { it.describe() }

    private fun VillageCharacter.run(frames: Int) = repeat(frames) { update(dt) }

    /**
     * The listener does nothing; only its presence on grandma_bench changes which route or state
     * the scripts offer.
     */
    private fun listenForGrandma() = village.getEventBus().addListener("grandma_bench", object : EventListener<GameEvent> {
        override fun onEvent(event: GameEvent) {
        }
    })

    @Test
    fun `beware road heads for the free bench, else for grandma while she is listened for`() {
        // With the bench free, the script queues an enter for bench node 2. With the bench
        // occupied and grandma listened for, it walks to node 34 by three moves.
        val c = character(0f, 100f)
        c.attach(BewareRoadScript(c))
        assertEquals("enter(BENCH, node=2)", c.queued().last())

        village.getBench().setOccupied(true)
        listenForGrandma()
        val d = character(0f, 100f)
        d.attach(BewareRoadScript(d))
        assertEquals(listOf("moveTo(0.0, 450.0)", "moveTo(200.0, 500.0)", "moveTo(100.0, 600.0)", "enter(BENCH, node=34)"), d.queued())
    }

    @Test
    fun `beware road steps a near character 20 off the road and sends it to an exit ahead`() {
        // Only the near character (z 105) reacts: it is set to z 120 and moves at double speed
        // toward z 140 with just a pause queued. The far one at z 200 keeps its place, speed and
        // queue.
        val near = character(-40f, 105f)
        near.attach(BewareRoadScript(near))
        val far = character(-40f, 200f)
        far.attach(BewareRoadScript(far))
        val farQueue = far.queued()
        village.getEventBus().dispatch(GameEvent("beware_road"))

        assertEquals(120f, near.view.worldZ)
        assertEquals(2f, near.speedFactor)
        assertTrue(near.current!!.describe().endsWith("0.0, 140.0)"))
        assertEquals(listOf("pause"), near.queued())
        assertTrue(near.commandQueue().single() is PauseCommand)

        assertEquals(200f, far.view.worldZ)
        assertEquals(1f, far.speedFactor)
        assertEquals(farQueue, far.queued())
    }

    @Test
    fun `idle beware road stops a moving character and completes once it is still`() {
        val c = character(0f, 100f)
        c.attach(BewareRoadScript(c))
        // With the queue empty, thinking falls to the script. While the character moves, the
        // script stops it; once it is still, the script detaches and unhooks beware_road.
        c.commandQueue().clear()
        c.velocity().values()[0] = 80f
        c.setCommand(ThinkingCommand())
        assertTrue(c.current is StopMoveCommand)
        c.velocity().values()[0] = 0f
        c.setCommand(ThinkingCommand())
        assertTrue(c.scripts().isEmpty())
        assertFalse(village.getEventBus().hasListener("beware_road"))
    }

    @Test
    fun `tree shake climbs, idles in the tree's slot until shaken, climbs down and turns round`() {
        val tree = village.map.projection.node(8).position()
        val c = character(tree.v[0], tree.v[1], 180f)
        c.attach(TreeShakeScript(c))
        // Both six and seven tree_idle actions are accepted. After 70 frames the cat is hidden,
        // raised, and its skeleton sits in the village's cat slot. Shaking swaps the queue for
        // climbing down, and 150 frames later the cat is back, the slot is empty and the direction
        // is 2.
        val idles = c.queued().count { it == "action(scene/tree/tree_idle)" }
        assertTrue(idles == 6 || idles == 7)
        c.run(70)
        assertFalse(c.view.isVisible)
        assertSame(c.spineObject().skeleton, village.getSpineObject().slots["cat"])
        assertTrue(c.view.worldY > 50f)

        village.getEventBus().dispatch(GameEvent("tree_shake"))
        assertEquals(listOf("action(scene/tree/tree_dwn)", "thinking(isSticky=false)"), c.queued())
        c.run(150)
        assertTrue(c.view.isVisible)
        assertNull(village.getSpineObject().slots["cat"])
        assertEquals(2, c.direction)
    }

    @Test
    fun `tree shake facing right plays the bird and turns round, and detaching in the tree clears the slot`() {
        val c = character(-400f, 300f)
        c.attach(TreeShakeScript(c))
        assertEquals(listOf("action(scene/tree/tree_up_bird_1a)", "thinking(isSticky=false)"), c.queued())
        // Facing 0, the cat climbs with the bird animation and ends on direction 1. Completing the
        // script while it is up the tree shows it again and empties the slot.
        c.run(90)
        assertEquals(1, c.direction)

        val d = character(-400f, 300f, 180f)
        val script = TreeShakeScript(d)
        d.attach(script)
        d.run(70)
        script.complete()
        assertTrue(d.view.isVisible)
        assertNull(village.getSpineObject().slots["cat"])
    }

    @Test
    fun `swing goes back and forth across 400 around its place until detached`() {
        val c = character(600f, 750f)
        val script = SwingScript(c)
        c.attach(script)
        var min = 600f
        var max = 600f
        repeat(600) {
            c.update(dt)
            min = minOf(min, c.view.worldX)
            max = maxOf(max, c.view.worldX)
        }
        // 600 frames is 20 s. The swing should reach 800–880 and 320–400, about 200 either side of
        // x 600 with some slack.
        assertTrue(max in 800f..880f && min in 320f..400f)
        script.complete()
        c.run(60)
        assertTrue(c.current is ThinkingCommand)
    }

    @Test
    fun `states are offered by their rules, walk to their spot and start their script there`() {
        val c = character(0f, 100f)
        val script = SceneScript(c)
        val bench = BenchState(script)
        assertTrue(bench.isAvailable())
        c.attach(bench.createScript())
        assertTrue(village.getBench().isOccupied())
        assertFalse(bench.isAvailable())
        // 20 s plus 5 frames covers the bench script, after which it detaches and frees the bench.
        c.run(20 * 30 + 5)
        assertTrue(c.scripts().isEmpty())
        assertTrue(village.getBench().isFree())

        val grandma = GrandmaBenchState(script)
        assertFalse(grandma.isAvailable())
        listenForGrandma()
        assertTrue(grandma.isAvailable())
        assertTrue(grandma.createScript() is GrandmaBenchAnim)

        script.setDirection(1)
        script.applyDirection()
        TreeState(script).enter(script)
        // With direction 1 applied, entering the tree state queues two moves to node 8's spot and
        // an enter. After 600 frames the tree shake script is the only one attached.
        assertEquals(listOf("moveTo(300.0, 600.0)", "moveTo(-400.0, 300.0)", "enter(TREE, node=8)"), c.queued())
        c.setCommand(ThinkingCommand())
        c.run(600)
        assertTrue(c.scripts().single() is TreeShakeScript)
    }
}
