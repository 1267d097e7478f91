// Stand-in for the game engine's skeletal animation. There is no art: bones and animations come
// from the placeholder data file skeleton.txt, and an animation moves each of its bones linearly
// from a start key at time 0 to an end key at a given time.
package spine

import vector.Vec2

class Bone(var worldX: Float, var worldY: Float) {
    var scaleX = 1f
    var scaleY = 1f

    val scale: Float
        get() = scaleX

    fun getPosition() = Vec2(worldX, worldY)
}

class Animation(val duration: Float, private val keys: Map<String, FloatArray>) {
    /** Where the animation puts the bone at time t (linear between its two keys), or null. */
    fun bonePosition(bone: String, t: Float): Vec2? = keys[bone]?.let { k ->
        val f = (t / k[4]).coerceIn(0f, 1f)
        Vec2(k[0] + (k[2] - k[0]) * f, k[1] + (k[3] - k[1]) * f)
    }
}

/** The placeholder data: lines "bone NAME X Y" and "anim NAME DURATION [BONE X0 Y0 X1 Y1 T1]...". */
object SkeletonData {
    val bones = mutableMapOf<String, Vec2>()
    val animations = mutableMapOf<String, Animation>()

    init {
        val lines = checkNotNull(javaClass.getResourceAsStream("/skeleton.txt")).bufferedReader().readLines()
        for (w in lines.map { it.trim().split(Regex("\\s+")) }.filter { it.size > 2 && !it[0].startsWith("#") }) {
            val n = w.drop(2).map { it.toFloatOrNull() }
            when (w[0]) {
                "bone" -> bones[w[1]] = Vec2(n[0]!!, n[1]!!)
                "anim" -> animations[w[1]] = Animation(n[0]!!, w.drop(3).chunked(6) { k ->
                    k[0] to FloatArray(5) { k[it + 1].toFloat() }
                }.toMap())
            }
        }
    }
}

class Skeleton {
    private val bones = SkeletonData.bones.mapValues { Bone(it.value.v[0], it.value.v[1]) }

    fun findBone(name: String): Bone? = bones[name]
}

class TrackEntry(val animationName: String?, val trackDuration: Float, var loop: Boolean) {
    var trackTime = 0f

    /** A looping entry keeps going and never completes. */
    val isComplete: Boolean
        get() = !loop && trackTime >= trackDuration
}

class AnimationState {
    val tracks = arrayOfNulls<TrackEntry>(4)

    fun hasAnimation(name: String) = name in SkeletonData.animations

    fun setAnimation(track: Int, name: String, loop: Boolean): TrackEntry? =
        SkeletonData.animations[name]?.let { TrackEntry(name, it.duration, loop) }?.also { tracks[track] = it }
}

class Signal<T> {
    private val handlers = mutableListOf<(T) -> Unit>()

    fun subscribe(handler: (T) -> Unit) {
        handlers += handler
    }

    fun dispatch(value: T) = handlers.toList().forEach { it(value) }

    fun clear() = handlers.clear()
}

class SpineObject {
    val state = AnimationState()
    val skeleton = Skeleton()
    val onPreUpdate = Signal<SpineObject>()
    val onPostUpdate = Signal<SpineObject>()

    /** Skeletons attached to slots, by slot name. */
    val slots = mutableMapOf<String, Skeleton>()

    /** The bone's position at time t of track 0's animation; a bone it does not move is at rest. */
    fun getBonePosition(bone: String, time: Float): Vec2 {
        val e = state.tracks[0]
        return e?.let { SkeletonData.animations[it.animationName]?.bonePosition(bone, time) }
            ?: checkNotNull(SkeletonData.bones[bone]).copy()
    }

    fun setBonePosition(bone: String, p: Vec2) {
        val b = checkNotNull(skeleton.findBone(bone))
        b.worldX = p.v[0]
        b.worldY = p.v[1]
    }

    /** placement: the attachment's transform numbers and flag, and last the skeleton to attach. */
    fun attachSkeletonToSlot(slot: String, attachment: String, vararg placement: Any) {
        slots[slot] = placement.last() as Skeleton
    }

    fun removeSkeletonFromSlot(slot: String) {
        slots.remove(slot)
    }

    /** Advances the tracks by dt seconds and poses the bones they key, between the two signals. */
    fun update(dt: Float) {
        onPreUpdate.dispatch(this)
        for (e in state.tracks.filterNotNull()) {
            e.trackTime += dt
            val t = if (e.loop) e.trackTime % e.trackDuration else e.trackTime
            val a = SkeletonData.animations[e.animationName] ?: continue
            for (name in SkeletonData.bones.keys) a.bonePosition(name, t)?.let { setBonePosition(name, it) }
        }
        onPostUpdate.dispatch(this)
    }
}
