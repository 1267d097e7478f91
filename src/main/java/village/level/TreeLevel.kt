/*
 * Declares the tree level, a Level with id TREE at a given depth.
 */
package village.level

class TreeLevel(depth: Float) : Level(Level.LevelId.TREE, depth)
