// Stand-in for the game engine's stage and scene: nodes found, registered and removed by name.
package scene

class Waypoint(parent: Node, name: String) : Node(parent, name)

class Scene {
    private val nodes = linkedMapOf<String, Node>()

    fun findNode(name: String): Node = nodes[name] ?: error("no node named $name in the scene")

    fun register(node: Node, name: String) {
        nodes[name] = node
    }

    /** Removes the name from the scene, and the node from its parent. */
    fun remove(name: String) {
        nodes.remove(name)?.let { it.parent?.removeChild(it) }
    }
}

class Stage {
    private val scene = Scene()

    fun scene() = scene
}
