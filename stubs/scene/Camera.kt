// Stand-in for the game engine's camera: a plain perspective. Ground points are (x, z), height is
// y, and screen y grows upward, so deeper ground shows higher up, toward the eye line.
package scene

import vector.Vec2
import vector.Vec3

class Camera(private val focal: Float = 3000f, private val eye: Float = 400f) {
    /** 1 at z = 0, smaller deeper. */
    fun scaleAt(z: Float) = focal / (focal + z)

    fun project(p: Vec3): Vec2 {
        val s = scaleAt(p.v[2])
        return Vec2(p.v[0] * s, (p.v[1] - eye) * s + eye)
    }

    /** The world point at depth z that shows at this screen point. */
    fun unproject(screen: Vec2, z: Float): Vec3 {
        val s = scaleAt(z)
        return Vec3(screen.v[0] / s, (screen.v[1] - eye) / s + eye, z)
    }

    /** The ground point (height 0) that shows at this screen point. */
    fun groundPoint(screen: Vec2): Vec3 {
        val p = unproject(screen, focal / (1f - screen.v[1] / eye) - focal)
        p.v[1] = 0f
        return p
    }
}
