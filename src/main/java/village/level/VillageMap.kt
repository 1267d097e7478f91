/*
 * Builds the four levels and points each one back at this map, so they share the LifePart and its
 * projection. Each level's depth is the second coordinate of a fixed projection node's position.
 * getLevel finds a level by id and throws when none matches.
 */
package village.level

import app.geometry.Projection
import app.view.GameView
import app.village.life.LifePart
import village.level.Level.LevelId

class VillageMap(val life: LifePart) {
    val projection: Projection
        get() = life.sceneModel

    /**
     * Lazy, so the lookup runs after levels (declared below) exists. findBackyard's cast throws
     * ClassCastException if a non-BackyardLevel carries the BACKYARD id.
     */
    val benchLevel: Level by lazy { findBench(this) }
    val backyardLevel: BackyardLevel by lazy { findBackyard(this) }

    /**
     * Built during construction, so the projection getter reads life.sceneModel immediately.
     */
    val levels: Array<Level> = arrayOf(
        BackyardLevel(projection.node(11).position().coords()[1]),
        BenchLevel(projection.node(34).position().coords()[1]),
        TreeLevel(projection.node(8).position().coords()[1]),
        RoadLevel(projection.node(5).position().coords()[1])
    ).also {
        it.forEach { level ->
            level.map = this
        }
    }

    private fun findBackyard(villageMap: VillageMap): BackyardLevel {
        val level = villageMap.getLevel(LevelId.BACKYARD)
        return level as BackyardLevel
    }

    private fun findBench(villageMap: VillageMap): Level {
        return villageMap.getLevel(LevelId.BENCH)
    }

    fun layoutAll(view: GameView) {
        levels.forEach {
            it.layout(view)
        }
    }

    fun getLevel(id: LevelId): Level =
        levels.firstOrNull { it.id == id } ?: error("no levels found")
}
