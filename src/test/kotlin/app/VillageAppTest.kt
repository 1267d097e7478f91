/*
 * Runs main with typed commands piped into standard input and its output captured. It then checks
 * the printed room, event, script move, stop position, command errors and walker lines.
 */
package app

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.ByteArrayOutputStream
import java.io.PrintStream

class VillageAppTest {
    @Test
    fun `main builds the village and runs typed commands`() {
        // The real streams are put back in the finally block, so later tests keep the console even
        // if main throws.
        val input = System.`in`
        val output = System.out
        val printed = ByteArrayOutputStream()
        val lines = listOf("event beware_road", "step 1", "do cat StopMoveCommand true 120") + List(20) { "step 1" } +
            listOf("do dog PauseCommand", "queue cat Nothing", "quit", "step 1")
        try {
            System.setIn(lines.joinToString("\n").byteInputStream())
            System.setOut(PrintStream(printed))
            main()
        } finally {
            System.setIn(input)
            System.setOut(output)
        }
        val out = printed.toString()
        assertTrue(out.contains("/rooms/garland.txt[garland, w1[w2]"))
        assertTrue(out.contains("===cat.onEvent(beware_road)"))
        assertTrue(out.lines().any { it.startsWith("cat ") && it.contains(Regex("""moveTo\(-?200.0, 140.0\) \[BewareRoadScript]""")) })
        assertTrue(out.contains("cat x=120.0 "))
        assertTrue(out.contains("error: java.lang.IllegalStateException: no actor dog"))
        assertTrue(out.contains("error: java.lang.ClassNotFoundException: app.behavior.Nothing"))
        // 21 is one walker line per step typed before quit (1 + 20), so the step typed after quit
        // must print none.
        assertTrue(out.lines().count { it.startsWith("walker ") } == 21)
    }
}
