// Stand-in for the game engine's event listener.
package rs.core.event

abstract class EventListener {
    abstract fun onEvent(e: Any?)
}
