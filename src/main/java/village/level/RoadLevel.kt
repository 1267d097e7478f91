package village.level

class RoadLevel(speed: Float) : Level(Level.LevelId.ROAD, speed)
