/*
 * Maps a command class to one or more factory lambdas. create tries them in registration order and
 * returns the first result that does not throw, with its type set to the requested class. Any
 * factory that throws is skipped.
 */
package app.behavior

import kotlin.reflect.KClass

class CommandRegistry {
    private val creators = mutableMapOf<KClass<out Command>, MutableList<(Array<out Any>) -> Command>>()

    fun register(id: KClass<out Command>, creatorFunc: (Array<out Any>) -> Command) {
        val l = creators.getOrPut(id) { mutableListOf() }
        l.add(creatorFunc)
    }

    fun create(id: KClass<out Command>, vararg args: Any): Command {
        for (c in creators[id] ?: throw NoSuchElementException("Unregistered type: $id") ) {
            try {
                val b = c.invoke(args)
                b.type = id
                return b
            } catch (ignore: Exception) {
                continue
            } catch (ignore: Error) {
                continue
            }
        }
        // Reached when every factory registered for the id threw.
        throw NoSuchElementException("Unregistered constructor for $id")
    }
}
