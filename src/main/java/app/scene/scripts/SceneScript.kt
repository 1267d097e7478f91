package app.scene.scripts

import app.behavior.Command
import app.behavior.MoveTo
import app.character.VillageCharacter
import app.scene.states.ScriptState
import app.village.life.LifeScript
import scene.ActorView
import vector.Vec2
import vector.Vec3
import village.level.BackyardLevel
import village.level.Level.LevelId as Level
import kotlin.random.Random

/**
 * A script of a village character at a spot of the village. What it asks for is mostly handed to
 * its character and the village.
 */
open class SceneScript(private val character: VillageCharacter) : LifeScript() {
    private var direction = 2

    private var targetLevel = Level.UNDEF

    /** Each level's states; the plain one at the level's map node comes last, below the others. */
    private val states: List<ScriptState> by lazy {
        listOf(BenchState(this), GrandmaBenchState(this), TreeState(this)) +
            mapOf(Level.BACKYARD to 11, Level.BENCH to 34, Level.TREE to 8, Level.ROAD to 5).map { (level, node) ->
                ScriptState(this, level).apply {
                    setNodeId(node)
                    setPriority(-1)
                }
            }
    }

    val view: ActorView
        get() = character.view

    fun getCharacter() = character

    fun getVillage() = character.village

    fun getHouse() = character.village.getHouse()

    fun getEvents() = character.village.getEventBus()

    fun getMap() = character.projection

    fun getRandom(): Random = Random.Default

    fun isLogEnabled() = character.village.isLogEnabled()

    fun getSkeleton() = character.spineObject().skeleton

    /** The character's ground point (x, z). */
    fun getPoint() = view.worldPositionXZ

    /** The character's lane direction, from its facing. */
    fun getDirection() = character.direction

    /** The direction that applyDirection turns the character to. */
    fun setDirection(d: Int) {
        direction = d
    }

    fun applyDirection() {
        character.face(direction)
    }

    fun setTargetLevel(level: Level) {
        targetLevel = level
    }

    /** The available state of the target level with the highest priority. */
    fun getLevelState() = states.filter { it.level == targetLevel && it.isAvailable() }.maxBy { it.rank }

    fun resetState() {
        setSpeed(1f)
    }

    fun setSpeed(factor: Float) {
        character.speedFactor = factor
    }

    fun setTargetZ(z: Float) {
        view.worldZ = z
    }

    fun getMoveController(): VillageCharacter? = character

    fun addCommand(c: Command) = character.addCommand(c)

    fun clearCommands() = character.commandQueue().clear()

    fun removeCommands(predicate: (Command) -> Boolean) = character.commandQueue().removeAll(predicate)

    /** Queues the walk to the map node, offset by (dx, dz). */
    fun addWalkCommands(nodeId: Int, dx: Float = 0f, dz: Float = 0f) {
        val p = getMap().node(nodeId).position()
        addCommand(MoveTo(Vec2(p.v[0] + dx, p.v[1] + dz)))
    }

    fun setDefaultCommand(c: Command) = character.setCommand(c)

    fun complete() = character.complete(this)

    fun getTrackEntries() = character.trackEntries()

    fun getVelocity() = character.velocity()

    fun setVelocity(v: Vec3) {
        v.values().copyInto(character.velocity().values())
    }

    fun setAnimation(track: Int, name: String, loop: Boolean) = character.playAnimation(track, name, loop)
}

/** The backyard takes the script's character in at its garden door. */
fun BackyardLevel.accept(script: SceneScript) = placeActor(script.getCharacter())
