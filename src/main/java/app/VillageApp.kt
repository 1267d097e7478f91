/*
 * Builds the village and its characters, then runs a text console over standard input. Each line
 * names an action: advance frames and print every actor's position, dispatch an event on the
 * village bus, or build a command by name and run it now ("do") or queue it ("queue"). Commands
 * are looked up by class name in app.behavior and built through the registry. A failing line
 * prints its exception and the loop reads on, until "quit" or the end of input.
 */
package app

import app.behavior.BarrierCommand
import app.behavior.Command
import app.behavior.CommandRegistry
import app.behavior.FollowRoute
import app.behavior.MoveTo
import app.behavior.PauseCommand
import app.behavior.PlayAnim
import app.behavior.StopMoveCommand
import app.behavior.ThinkingCommand
import app.behavior.WaitTracksCommand
import app.behavior.ZTransitionCommand
import app.cat.Cat
import app.cat.CatRoamController
import app.character.VillageCharacter
import app.events.EventDispatcher.GameEvent
import app.geometry.Projection
import app.room.GarlandRoom
import app.room.SpotlightRoom
import app.scene.scripts.BewareRoadScript
import app.scene.scripts.SwingScript
import app.view.GameView
import app.village.Village
import app.village.life.LifePart
import app.village.life.Route
import app.walker.Walker
import character.Creature
import scene.ActorView
import scene.Camera
import vector.Vec2
import village.level.VillageMap
import kotlin.reflect.KClass

/** The scene model's nodes that the village uses; the others stand in a row behind the backyard. */
private val nodes = mapOf(
    0 to Vec2(-1200f, 100f), 1 to Vec2(0f, 450f), 2 to Vec2(300f, 600f), 3 to Vec2(200f, 500f),
    4 to Vec2(1200f, 100f), 5 to Vec2(0f, 100f), 6 to Vec2(-200f, 120f), 7 to Vec2(200f, 120f),
    8 to Vec2(-400f, 300f), 9 to Vec2(-200f, 600f), 11 to Vec2(-300f, 900f), 15 to Vec2(500f, 900f),
    34 to Vec2(100f, 600f)
)

/**
 * Wraps each creator so that it takes only its own argument count; any other count throws from
 * check.
 */
private fun <T : Command> CommandRegistry.add(type: KClass<T>, arity: Int, create: (Array<out Any>) -> T) =
    register(type) { check(it.size == arity); create(it) }

/** A creator for every command, tried in order; words are true/false, numbers or names. */
fun commandRegistry() = CommandRegistry().apply {
    add(ThinkingCommand::class, 0) { ThinkingCommand() }
    add(ThinkingCommand::class, 1) { ThinkingCommand(it[0] as Boolean) }
    add(BarrierCommand::class, 0) { BarrierCommand() }
    add(StopMoveCommand::class, 0) { StopMoveCommand() }
    add(StopMoveCommand::class, 2) { StopMoveCommand(it[0] as Boolean, it[1] as Float) }
    // The console parses every number as a Float, so the track arrives as, for example, 1.0 and
    // becomes track 1.
    add(WaitTracksCommand::class, 1) { WaitTracksCommand(arrayOf((it[0] as Float).toInt())) }
    add(WaitTracksCommand::class, 2) { WaitTracksCommand(arrayOf((it[0] as Float).toInt()), it[1] as Boolean) }
    add(ZTransitionCommand::class, 4) { ZTransitionCommand(it[0] as String, it[1] as String, it[2] as Float, it[3] as Boolean) }
    add(MoveTo::class, 2) { MoveTo(Vec2(it[0] as Float, it[1] as Float)) }
    add(PlayAnim::class, 1) { PlayAnim(it[0] as String) }
    add(FollowRoute::class, 2) { FollowRoute(Route(it[0] as Float, it[1] as Float)) }
    add(PauseCommand::class, 0) { PauseCommand() }
}

/** The village: its scene model with roads and exits, the view, the laid-out levels and the house. */
fun buildVillage(): Village {
    val camera = Camera()
    // Nodes missing from the table fall in a row at depth 1200: node 10 gets x = 100·10 − 1700 =
    // −700. Road 0 runs through nodes 0, 5 and 4, from (−1200, 100) to (1200, 100).
    val model = Projection(List(35) { nodes[it] ?: Vec2(100f * it - 1700f, 1200f) }, mapOf(0 to listOf(nodes[0]!!, nodes[5]!!, nodes[4]!!)))
    val view = GameView(camera, 1280f)
    val map = VillageMap(LifePart(model, view)).also { it.layoutAll(view) }
    return Village(map, ActorView("village", camera), 0, listOf(6, 7), true)
}

fun main() {
    val village = buildVillage()
    val map = village.map
    listOf(GarlandRoom("/rooms/garland.txt", 1f), SpotlightRoom("/rooms/spotlight.txt", 1f)).forEach { println(it.load()) }

    // The onIdle override runs only when no idle handler is set, which is once complete has
    // emptied the script stack; it then attaches a fresh BewareRoadScript.
    fun roamer(name: String, x: Float) = object : VillageCharacter(name, village) {
        override fun onIdle() = attach(BewareRoadScript(this))
    }.also {
        it.view.worldX = x
        it.view.worldZ = 100f
        it.attach(BewareRoadScript(it))
    }
    val cat = roamer("cat", -40f)
    val tom = roamer("tom", 40f)
    val kid = VillageCharacter("kid", village).also {
        it.view.worldX = 600f
        it.view.worldZ = 750f
        it.attach(SwingScript(it))
    }
    // Direction 2 makes the walker face right.
    val walker = Walker("walker", 2, map, map.life.view, map.benchLevel).also { it.setBarrierGroup(listOf(cat, kid)) }
    val roomCat = Cat(0f)
    val roam = CatRoamController(roomCat).apply {
        leftBound = -2000f
        rightBound = 2000f
        start()
    }
    // Keyed by view name, so the console addresses actors as cat, tom, kid and walker.
    val actors = listOf<Creature>(cat, tom, kid, walker).associateBy { it.view.name }
    val registry = commandRegistry()

    for (line in generateSequence(::readLine)) {
        // A blank line splits to a single empty word, which the "" case ignores.
        val w = line.trim().split(Regex("\\s+"))
        try {
            when (w[0]) {
                "" -> {}
                "quit" -> return
                "step" -> {
                    // Each frame is 1/30 s for the actors. The cat controller gets 1000/30 = 33 ms
                    // in Long division, so 30 frames give it 990 ms.
                    repeat(w.getOrElse(1) { error("step needs a number of frames") }.toInt()) {
                        actors.values.forEach { it.update(1f / 30) }
                        roam.tick(1000L / 30)
                    }
                    actors.values.forEach { a ->
                        val v = a.view
                        // Characters show their script class names. Every other actor in the map
                        // is the Walker, which shows its level id.
                        val more = if (a is VillageCharacter) a.scripts().map { it::class.simpleName } else (a as Walker).currentLevel.id
                        println("%s x=%.1f y=%.1f z=%.1f %s %s".format(v.name, v.worldX, v.worldY, v.worldZ, a.current?.describe(), more))
                    }
                    println("roomcat x=%.1f speed=%.1f anim=%s".format(roomCat.worldX, roomCat.speed, roomCat.animator().anim))
                }
                "event" -> village.getEventBus().dispatch(GameEvent(w[1]))
                "do", "queue" -> {
                    // An unknown actor or class name throws here, and the catch below reports it.
                    val actor = actors[w[1]] ?: error("no actor ${w[1]}")
                    @Suppress("UNCHECKED_CAST")
                    val type = Class.forName("app.behavior." + w[2]).kotlin as KClass<out Command>
                    // Each word becomes a Boolean for strict "true"/"false", else a Float if it
                    // parses, else stays a String. For example, "MoveTo 10 200" gives the Floats
                    // 10.0 and 200.0.
                    val args: List<Any> = w.drop(3).map { it.toBooleanStrictOrNull() ?: it.toFloatOrNull() ?: it }
                    val c = registry.create(type, *args.toTypedArray())
                    if (w[0] == "do") {
                        actor.setCommand(c)
                    } else {
                        actor.addCommand(c)
                        // A thinking actor gets a fresh ThinkingCommand, which setCommand starts
                        // at once.
                        if (actor.current is ThinkingCommand) actor.setCommand(ThinkingCommand())
                    }
                }
                else -> error("unknown command ${w[0]}")
            }
        } catch (e: Exception) {
            // Only this line is abandoned; the loop goes on to the next input line.
            println("error: $e")
        }
    }
}
