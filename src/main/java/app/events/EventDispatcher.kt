/*
 * Matches listeners to events by type string. Listeners are kept in the order they were added;
 * removal goes by listener identity.
 */
package app.events

/**
 * The village's event bus: delivers each GameEvent to the listeners of its type.
 */
class EventDispatcher {
    interface EventListener<T> {
        fun onEvent(event: T)
    }

    class GameEvent(private val type: String) {
        fun getType() = type
    }

    /**
     * Duplicates are allowed; a listener added twice for one type is called twice.
     */
    private val listeners = mutableListOf<Pair<String, EventListener<GameEvent>>>()

    fun addListener(type: String, listener: EventListener<GameEvent>) {
        listeners += type to listener
    }

    fun removeListener(listener: EventListener<GameEvent>) {
        // Drops the listener from every type it was added under.
        listeners.removeAll { it.second === listener }
    }

    fun hasListener(type: String) = listeners.any { it.first == type }

    fun dispatch(event: GameEvent) {
        // filter builds a new list before delivery, so listeners added or removed during a
        // dispatch do not change who receives this event.
        listeners.filter { it.first == event.getType() }.forEach { it.second.onEvent(event) }
    }
}
