// Stand-in for the game engine's room: loads the node names its path names, then builds the room.
package interior

import scene.Node
import scene.Stage

class Settings {
    var isFlickerDisabled = false
}

object Host {
    private val settings = Settings()

    fun settings() = settings
}

abstract class BaseRoom(private val path: String, private val scale: Float) : Node(path) {
    private val stage = Stage()

    fun stage() = stage

    fun host() = Host

    fun scaleFactor() = scale

    abstract fun buildRoom()

    open fun configureRoom(room: Node) {
    }

    /**
     * Reads the room file (one node name a line) into the stage's scene as children of the room,
     * then builds and configures the room.
     */
    fun load(): BaseRoom {
        val file = checkNotNull(javaClass.getResourceAsStream(path)) { "no room file $path" }
        file.bufferedReader().readLines().filter { it.isNotBlank() }.forEach {
            stage.scene().register(Node(this, it.trim()), it.trim())
        }
        buildRoom()
        configureRoom(this)
        return this
    }
}
