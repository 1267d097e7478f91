/*
 * Declares the road level, a Level with id ROAD at a given depth.
 */
package village.level

class RoadLevel(depth: Float) : Level(Level.LevelId.ROAD, depth)
