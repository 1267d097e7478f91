/*
 * Exercises creature commands frame by frame: thinking that pulls the next queued command, group
 * barriers, stopping, waiting on animation tracks, depth transitions and the registry that builds
 * commands by class. Tests set or queue commands, update at 30 fps and read the current command,
 * queue, tracks and view.
 */
package app.behavior

import app.commandRegistry
import app.geometry.Projection
import character.Creature
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import scene.ActorView
import scene.Camera

class CommandsTest {
    private val dt = 1f / 30

    /**
     * Builds a bare creature whose onIdle runs the given block on it; by default that block does
     * nothing.
     */
    private fun creature(onIdle: Creature.() -> Unit = {}) =
        object : Creature(ActorView("c", Camera()), Projection(emptyList(), emptyMap())) {
            override fun onIdle() = onIdle(this)
        }

    /**
     * Updates up to max frames (300 is 10 s at dt) and stops once thinking is current. If that
     * never happens it returns quietly, so the assertions after it must catch a command that never
     * ends.
     */
    private fun Creature.runUntilThinking(max: Int = 300) {
        repeat(max) {
            if (current is ThinkingCommand) return
            update(dt)
        }
    }

    /**
     * The first update asks onIdle once and starts the pause it queues. With a barrier queued, a
     * new thinking command neither asks again nor starts the barrier. A sticky thinking command is
     * replaced by a new thinking command on each update.
     */
    @Test
    fun `thinking asks onIdle once, starts the next command but never a queued barrier, and sticky thinks every update`() {
        var asked = 0
        val c = creature {
            asked++
            addCommand(PauseCommand())
        }
        c.update(dt)
        assertEquals(1, asked)
        assertTrue(c.current is PauseCommand)

        c.addCommand(BarrierCommand())
        c.setCommand(ThinkingCommand())
        assertEquals(1, asked)
        assertTrue(c.current is ThinkingCommand)
        assertEquals(BarrierCommand::class, c.queuedCommandType())

        c.setCommand(ThinkingCommand(true))
        val sticky = c.current
        c.update(dt)
        assertNotSame(sticky, c.current)
        assertTrue(c.current is ThinkingCommand)
    }

    /**
     * Because a is thinking, it keeps its queued barrier, and the leader's barrier holds until b
     * queues one too. Then the leader thinks, a sits on its barrier and b's next update starts its
     * pause.
     */
    @Test
    fun `a barrier waits for every member's barrier, then releases them and thinks`() {
        val leader = creature()
        val a = creature()
        val b = creature()
        leader.setBarrierGroup(listOf(a, b))
        a.addCommand(BarrierCommand())
        a.setCommand(ThinkingCommand())
        leader.setCommand(BarrierCommand())
        leader.update(dt)
        assertTrue(leader.current is BarrierCommand)

        b.addCommand(BarrierCommand())
        b.addCommand(PauseCommand())
        b.setCommand(ThinkingCommand())
        leader.update(dt)
        assertTrue(leader.current is ThinkingCommand)
        assertTrue(a.current is BarrierCommand)
        b.update(dt)
        assertTrue(b.current is PauseCommand)
    }

    /**
     * The run gait picks run/run_stop and resets the gait to walk, and the creature ends on x 120
     * at rest. The default stop is walk/stop. Under swim, a looping walk stays on track 0. With
     * track 0 empty, a stop to 200 lands and thinks in one update.
     */
    @Test
    fun `stop move plays the first stop animation there is and snaps onto its target`() {
        val c = creature()
        c.gait = "run"
        c.velocity().values()[0] = 100f
        c.setCommand(StopMoveCommand(true, 120f))
        assertEquals("run/run_stop", c.trackEntries()[0]?.animationName)
        assertEquals("walk", c.gaitName())
        c.runUntilThinking()
        assertEquals(120f, c.view.worldX)
        assertEquals(0f, c.velocity().values()[0])

        c.setCommand(StopMoveCommand())
        assertEquals("walk/stop", c.trackEntries()[0]?.animationName)

        c.gait = "swim"
        c.playAnimation(0, "walk", true)
        c.setCommand(StopMoveCommand())
        assertEquals("walk", c.trackEntries()[0]?.animationName)

        c.clearTrack(0)
        c.setCommand(StopMoveCommand(true, 200f))
        c.update(dt)
        assertEquals(200f, c.view.worldX)
        assertTrue(c.current is ThinkingCommand)
    }

    /**
     * Velocity falls gradually while the stop plays and is under 10 once thinking takes over.
     */
    @Test
    fun `stop move slows the creature until its animation ends`() {
        val c = creature()
        c.velocity().values()[0] = 100f
        c.setCommand(StopMoveCommand())
        c.update(dt)
        assertTrue(c.velocity().values()[0] < 100f)
        assertTrue(c.current is StopMoveCommand)
        c.runUntilThinking()
        assertTrue(c.velocity().values()[0] < 10f)
    }

    /**
     * Track 1 is cleared both when it ends by itself and, with stopNow, at once.
     */
    @Test
    fun `wait tracks thinks once its tracks are done and clears them`() {
        val c = creature()
        c.playAnimation(1, "walk/stop", false)
        c.setCommand(WaitTracksCommand(arrayOf(1)))
        c.update(dt)
        assertTrue(c.current is WaitTracksCommand)
        c.runUntilThinking()
        assertNull(c.trackEntries()[1])

        c.playAnimation(1, "walk", true)
        c.setCommand(WaitTracksCommand(arrayOf(1), stopNow = true))
        assertNull(c.trackEntries()[1])
    }

    /**
     * A track time of 5.3 must drop under 1 with looping off. Fifteen frames later the command
     * still waits, and it gives way to thinking within ten more.
     */
    @Test
    fun `wait cycle stops track 0 looping and waits for its current pass`() {
        val c = creature()
        val e = c.playAnimation(0, "walk", true)!!
        e.trackTime = 5.3f
        c.setCommand(WaitTracksCommand().also { it.setWaitCycle(true) })
        c.update(dt)
        assertEquals(false, e.loop)
        assertTrue(e.trackTime < 1f)
        repeat(15) { c.update(dt) }
        assertTrue(c.current is WaitTracksCommand)
        c.runUntilThinking(10)
        assertTrue(c.current is ThinkingCommand)
    }

    /**
     * z goes from 600 to 900, and the creature turns to 180 with x velocity
     * -moveSpeed/accelerationTime. A root scaleX set afterwards survives a skeleton update. A
     * transition on the plain walk animation throws at once.
     */
    @Test
    fun `z transition follows the motion bone to the target depth, then turns round`() {
        val c = creature()
        c.view.worldZ = 600f
        c.setCommand(ZTransitionCommand("walk/transition/0_bench_to_0_backyard", "motion", 900f, true))
        c.update(dt)
        assertTrue(c.view.worldZ in 600f..900f)
        c.runUntilThinking()
        assertEquals(900f, c.view.worldZ, 0.01f)
        assertEquals(180f, c.direction())
        assertEquals(-c.moveSpeed() / c.accelerationTime(), c.velocity().values()[0])
        val root = c.spineObject().skeleton.findBone("root")!!
        root.scaleX = 3f
        c.spineObject().update(dt)
        assertEquals(3f, root.scaleX)

        assertThrows<IllegalStateException> { c.setCommand(ZTransitionCommand("walk", "motion", 300f, false)) }
    }

    /**
     * Creators for one class run in registration order, and one that throws is skipped. The
     * result's type becomes the asked class, even on a PauseCommand. No creator, or none fitting
     * the arguments, throws NoSuchElementException.
     */
    @Test
    fun `the registry tries creators in order, sets the type and throws when none fits`() {
        val registry = commandRegistry()
        val stop = registry.create(StopMoveCommand::class, true, 120f)
        assertTrue(stop is StopMoveCommand)
        assertEquals(StopMoveCommand::class, stop.type)

        val r = CommandRegistry()
        val pause = PauseCommand()
        r.register(BarrierCommand::class) { error("first fails") }
        r.register(BarrierCommand::class) { pause }
        assertSame(pause, r.create(BarrierCommand::class))
        assertEquals(BarrierCommand::class, pause.type)

        assertThrows<NoSuchElementException> { r.create(MoveTo::class) }
        assertThrows<NoSuchElementException> { registry.create(MoveTo::class, "x") }
    }
}
