// Stand-in for the game engine's vectors: the members this project calls, each returning a new vector.
package vector

class Vec2(x: Float = 0f, y: Float = 0f) {
    val v = floatArrayOf(x, y)

    fun coords() = v

    fun values() = v

    fun copy() = Vec2(v[0], v[1])

    fun scale(f: Float) = Vec2(v[0] * f, v[1] * f)

    fun multiply(f: Float) = scale(f)

    fun multiply(o: Vec2) = Vec2(v[0] * o.v[0], v[1] * o.v[1])

    fun add(o: Vec2) = Vec2(v[0] + o.v[0], v[1] + o.v[1])

    fun subtract(o: Vec2) = Vec2(v[0] - o.v[0], v[1] - o.v[1])

    fun isValid() = v[0].isFinite() && v[1].isFinite()

    override fun toString() = "(${v[0]}, ${v[1]})"
}

class Vec3(x: Float, y: Float, z: Float) {
    constructor(xy: Vec2, z: Float) : this(xy.v[0], xy.v[1], z)

    val v = floatArrayOf(x, y, z)

    fun values() = v
}
