package app.village

import app.events.EventDispatcher
import app.village.life.Bench
import app.walk.LaneUtil
import scene.ActorView
import vector.Vec2
import village.level.BackyardLevel
import village.level.VillageMap
import kotlin.math.hypot

/**
 * The village: its map, its own drawn view (with the tree's "cat" bone and slot), the bench, the
 * event bus, the road and the exits off it.
 */
class Village(
    val map: VillageMap,
    private val spineActor: ActorView,
    private val roadId: Int,
    private val exits: List<Int>,
    private val logEnabled: Boolean
) {
    class House(private val backyard: BackyardLevel) {
        fun getBackyard() = backyard
    }

    class Container(val scale: Float)

    private val bench = Bench()

    private val events = EventDispatcher()

    private val house = House(map.backyardLevel)

    private val container = Container(1f)

    fun getBench() = bench

    fun getEventBus() = events

    fun getRoadId() = roadId

    fun getHouse() = house

    fun getContainer() = container

    fun getSpineActor() = spineActor

    fun getSpineObject() = spineActor.spineObject

    fun isLogEnabled() = logEnabled

    /**
     * The nearest exit node ahead of p in direction (1 left, 2 right) within distance, else -1.
     */
    fun findExitId(p: Vec2, direction: Int, distance: Float): Int {
        val sign = LaneUtil.directionSign(direction)
        return exits.map { it to map.projection.node(it).position() }
            .filter { (_, e) -> (e.v[0] - p.v[0]) * sign > 0 }
            .map { (id, e) -> id to hypot(e.v[0] - p.v[0], e.v[1] - p.v[1]) }
            .filter { it.second <= distance }
            .minByOrNull { it.second }?.first ?: -1
    }
}
