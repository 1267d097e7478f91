package village.level

class TreeLevel(speed: Float) : Level(Level.LevelId.TREE, speed)
