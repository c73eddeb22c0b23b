package lib.shared.core.sync

/** Keeps the device clock in step with a server's. */
object TimeSync {
    /** Null until the first sync. */
    @Volatile
    var clock: Clock? = null

    /** Computes the server's offset from the device clock and hands it to [onOffset]. */
    fun sync(serverTime: Long, onOffset: (Long) -> Unit) {
        val offset = serverTime - System.currentTimeMillis()
        clock = Clock(offset)
        onOffset(offset)
    }

    /** The device clock plus the server's offset. */
    class Clock(val offset: Long) {
        fun currentTime(): Long = System.currentTimeMillis() + offset
    }
}
