/*
 * Checks the village map's levels: their depths from projection nodes, their order, and their edge
 * x values under the camera. It also covers how walkers enter, pick a next level, walk on the
 * bench level and get placed in the backyard. Walkers are judged by the classes of their queued
 * commands.
 */
package village.level

import app.behavior.FollowRoute
import app.behavior.MoveTo
import app.behavior.PlayAnim
import app.behavior.ThinkingCommand
import app.behavior.ZTransitionCommand
import app.buildVillage
import app.character.VillageCharacter
import app.view.GameView
import app.walker.Walker
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import village.level.Level.LevelId

class LevelsTest {
    /**
     * Each test instance builds its own village, so queued commands and positions do not leak
     * between tests.
     */
    private val village = buildVillage()
    private val map = village.map
    private val view = map.life.view

    /**
     * Builds a walker on the given level at x and that level's depth; gameView lets a test swap in
     * a wider view.
     */
    private fun walker(direction: Int, level: LevelId, x: Float = 0f, gameView: GameView = view) =
        Walker("w", direction, map, gameView, map.getLevel(level)).also {
            it.actor.setWorldX(x)
            it.actor.setWorldZ(map.getLevel(level).depth)
        }

    private fun Walker.queued() = commandQueue().map { it::class }

    @Test
    fun `the map holds the four levels at their nodes' depths, steps between them and lays them out`() {
        // Node positions are ground points (x, z), so v[1] is a depth. Nodes 5, 8, 34 and 11 give
        // road, tree, bench and backyard, which is also the prev/next order, with ROAD and
        // BACKYARD as the ends.
        val depths = listOf(5, 8, 34, 11).map { map.projection.node(it).position().v[1] }
        assertEquals(depths, listOf(LevelId.ROAD, LevelId.TREE, LevelId.BENCH, LevelId.BACKYARD).map { map.getLevel(it).depth })
        assertThrows<IllegalStateException> { map.getLevel(LevelId.UNDEF) }
        assertEquals(LevelId.BACKYARD, LevelId.BENCH.next)
        assertEquals(LevelId.ROAD, LevelId.TREE.prev)
        assertThrows<IllegalStateException> { LevelId.ROAD.prev }
        assertThrows<IllegalStateException> { LevelId.BACKYARD.next }

        val tree = map.getLevel(LevelId.TREE)
        // Each edge is -600 or 400 divided by the scale at the level's depth, as Camera.unproject
        // maps screen x. With a default Camera at depth 600, s = 3000/3600 ≈ 0.833, giving -720
        // and 480.
        val s = view.camera().scaleAt(tree.depth)
        assertEquals(-600f / s, tree.getEdgeX(1), 0.01f)
        assertEquals(400f / s, tree.getEdgeX(2), 0.01f)
        val bench = map.benchLevel
        assertEquals(400f / view.camera().scaleAt(bench.depth) + 400f, bench.getEdgeX(2), 0.01f)
    }

    @Test
    fun `a walker entering a level comes in behind the route start on its lane and runs from outside the range`() {
        val w = walker(2, LevelId.TREE)
        val tree = map.getLevel(LevelId.TREE)
        tree.enterWalk(w)
        assertEquals(tree.depth, w.actor.getWorldZ())
        // Entering from direction 2 starts more than 100 behind the level's bound on that side.
        assertTrue(w.actor.getWorldX() < tree.getEdgeBound(2) - 100f)
        assertEquals(listOf(PlayAnim::class, MoveTo::class, FollowRoute::class), w.queued())
    }

    @Test
    fun `pickLevel takes a route ahead and moves the walker to the new level's depth`() {
        val w = walker(1, LevelId.BENCH)
        w.update(1f / 30)
        // After one update, the queue is cleared and the walker is put back at x 0 on the bench
        // facing 180, so pickLevel starts from a known spot.
        w.commandQueue().clear()
        w.actor.setWorldX(0f)
        w.actor.setWorldZ(map.benchLevel.depth)
        w.setDirection(180f)
        val next = map.benchLevel.pickLevel(w)!!
        assertTrue(next == LevelId.BACKYARD || next == LevelId.TREE)
        assertEquals(listOf(MoveTo::class, ZTransitionCommand::class), w.queued())
        w.currentLevel = map.getLevel(next)
        w.setCommand(ThinkingCommand())
        repeat(200) { if (w.current !is ZTransitionCommand) w.update(1f / 30) }
        repeat(200) { if (w.current is ZTransitionCommand) w.update(1f / 30) }
        assertEquals(map.getLevel(next).depth, w.actor.getWorldZ(), 0.01f)
        assertEquals(if (next == LevelId.BACKYARD) 2 else 1, w.direction)

        // No level is picked from x -500 on the bench or from the tree level.
        assertNull(map.benchLevel.pickLevel(walker(1, LevelId.BENCH, -500f)))
        assertNull(map.getLevel(LevelId.TREE).pickLevel(walker(1, LevelId.TREE)))
    }

    @Test
    fun `on the bench level a walker going right runs to where the gate line leaves the view`() {
        val w = walker(2, LevelId.BENCH)
        map.benchLevel.walkTo(w)
        assertEquals(listOf(MoveTo::class, PlayAnim::class, MoveTo::class), w.queued())
        // Three starts make the last queued MoveTo current; its describe text is then parsed as
        // (x, depth).
        w.startNextCommand()
        w.startNextCommand()
        w.startNextCommand()
        val z = map.benchLevel.depth
        val target = (w.current as MoveTo).describe()
        val x = target.substringAfter("(").substringBefore(",").toFloat()
        val depth = target.substringAfter(", ").substringBefore(")").toFloat()
        assertTrue(depth > z && depth < z + 300f)
        assertEquals(view.getCenterXOffViewport(2, depth), x, 0.5f)
    }

    @Test
    fun `on the bench level a walker coming left is put out of view and walks back in`() {
        val wide = GameView(view.camera(), 1600f)
        val w = walker(1, LevelId.BENCH, 0f, wide)
        map.benchLevel.enterWalk(w)
        val z = map.benchLevel.depth
        assertEquals(z + 300f, w.actor.getWorldZ())
        // The entry x must match the 1600-wide view's off-viewport x for side 0 at z + 300.
        assertEquals(wide.getCenterXOffViewport(0, z + 300f), w.actor.getWorldX())
        assertEquals(listOf(PlayAnim::class, MoveTo::class, MoveTo::class, PlayAnim::class, FollowRoute::class), w.queued())
    }

    @Test
    fun `the backyard places an actor short of its garden door`() {
        val c = VillageCharacter("c", village)
        c.setDirection(180f)
        map.backyardLevel.placeActor(c)
        val door = map.projection.node(15).position()
        // Facing 180, the actor stands 30 plus its width past node 15's x; with a width of 60,
        // that is 90 past it. Facing 0, it stands as far short of node 11.
        assertEquals(door.v[0] + 30f + c.actor.getWidth(), c.actor.getWorldX())
        assertEquals(door.v[1], c.actor.getWorldZ())
        c.setDirection(0f)
        map.backyardLevel.placeActor(c)
        assertEquals(map.projection.node(11).position().v[0] - 30f - c.actor.getWidth(), c.actor.getWorldX())
    }
}
