/*
 * A bench whose availability is fixed at construction while occupancy is toggled; isFree looks
 * only at occupancy, not availability.
 */
package app.village.life

import vector.Vec2

class Bench(private val available: Boolean = true) {
    private var occupied = false

    fun isAvailable() = available

    fun isOccupied() = occupied

    fun isFree() = !occupied

    fun setOccupied(v: Boolean) {
        occupied = v
    }

    companion object {
        private val seat = Vec2(300f, 42f)

        fun getSeatPosition() = seat.copy()
    }
}
