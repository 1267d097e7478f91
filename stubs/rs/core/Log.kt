// Stand-in for the game engine's logging.
package rs.core

fun p(msg: String) = println(msg)

fun severe(msg: String) = System.err.println(msg)
