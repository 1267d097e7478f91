/*
 * Loads room files into GarlandRoom and SpotlightRoom through BaseRoom and checks what each room
 * builds: the garland, which nodes flicker, waypoint links, dropped nodes, doors and offsets. The
 * flicker switch lives in the shared Host object, so it is reset after every test.
 */
package app.room

import decor.GarlandActor
import interior.Door
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import scene.Waypoint

class RoomsTest {
    @AfterEach
    fun flickerOn() {
        interior.Host.settings().isFlickerDisabled = false
    }

    @Test
    fun `the garland room flickers its nodes, links its waypoints, drops w14 and hangs two doors`() {
        val room = GarlandRoom("/rooms/garland.txt", 0.5f)
        room.load()
        val scene = room.stage().scene()
        val garland = room.children.first() as GarlandActor
        assertEquals(listOf(310f, 0.6f, 5000L, 2), listOf(garland.width, garland.alpha, garland.duration, garland.layer))
        // Expected not to flicker here: w2, w9 and w11; w14 is gone altogether.
        val flickering = room.children.filter { it.flicker.flickering }.map { it.name }
        assertEquals(listOf("w1", "w3", "w4", "w5", "w6", "w7", "w8", "w10", "w12", "w13"), flickering)
        assertTrue(scene.findNode("w1").children.single() is Waypoint)
        assertEquals("w11", scene.findNode("w10").children.single().name)
        // w9 must resolve to the very node w8 does, not a separate node.
        assertSame(scene.findNode("w8"), scene.findNode("w9"))
        assertThrows<IllegalStateException> { scene.findNode("w14") }
        assertFalse(room.children.any { it.name == "w14" })

        // The doors are expected under the room's last child, in file order, door1 then door2.
        val doors = room.children.last().children.map { it as Door }
        assertEquals(listOf("door1", "door2"), doors.map { it.name })
        assertEquals(listOf("door_open-01", "door_close-03", "door_open-02", "door_close-02"), doors.flatMap { listOf(it.openAnim, it.closeAnim) })
        assertEquals(listOf(399f, 520f, 417f, 520f), doors.flatMap { it.position.v.toList() })
        assertEquals(listOf(4, 4), doors.map { it.layer })
        assertEquals(listOf(120f, 120f), doors.map { it.anim().speed })
        assertEquals(listOf(1, 2), doors.map { it.anim().track })
        assertTrue(room.flicker.offsetX in 8f..8.1f && room.flicker.offsetY in 15f..17f)
    }

    @Test
    fun `with flicker disabled the room's offsets are NaN and it does not flicker`() {
        // Host is a single shared object, so without the AfterEach reset this setting would leak
        // into later tests.
        interior.Host.settings().isFlickerDisabled = true
        val room = GarlandRoom("/rooms/garland.txt", 1f).load()
        assertTrue(room.flicker.offsetX.isNaN() && room.flicker.offsetY.isNaN())
        assertFalse(room.flicker.flickering)
    }

    @Test
    fun `a room file without the nodes the room looks up fails`() {
        // The spotlight file exists, since the last test loads it. The failure therefore comes
        // from the garland room looking up nodes that file lacks, not from the missing-file check.
        assertThrows<IllegalStateException> { GarlandRoom("/rooms/spotlight.txt", 1f).load() }
    }

    @Test
    fun `the spotlight room holds one node on layer 2 with waypoint w1`() {
        val room = SpotlightRoom("/rooms/spotlight.txt", 1f).load()
        val node = room.children.single()
        assertEquals(2, node.layer)
        assertTrue(node.offsetX in 6f..6.1f)
        assertEquals(23f, node.offsetY)
        assertEquals("w1", node.children.single().name)
    }
}
