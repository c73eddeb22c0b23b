package lib.shared.app.time.offset

/** The offset of the server's clock from the device's, in milliseconds. */
object TimeOffset {
    @Volatile
    var offset: Long = 0
        private set

    fun update(offset: Long) {
        this.offset = offset
    }
}
