package mibetro.enterprise.library.time.data

/**
 * Wrapper for the [Long] epoch-millis representation of a [LocalDateTime] value.
 */
data class LongLocalDateTime(
    val value: Long
) {
    // Compared by value, so that EMPTY itself (built while EMPTY is still unset) is also empty
    val isEmpty = value == 0L

    companion object {

        /**
         * Any instance holding 0L equals EMPTY, since data classes compare by value.
         */
        val EMPTY = LongLocalDateTime(0L)
    }
}
