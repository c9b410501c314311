/*
 * Parcelable holder of the time an offline message started, used to decide whether enough time has
 * passed to treat it as offline. The start Instant is written and read back as a Serializable.
 */
package com.mibetro.network.message

import com.mibetro.common.serialization.MibetroParcelable
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import java.time.Instant

class OfflineMessageAnalyticsTimer(
    private val startTime: Instant,
) : MibetroParcelable {

    constructor(reader: ParcelReader) : this(
        reader.readSerializable() as Instant
    )

    override fun writeToParcel(writer: ParcelWriter) {
        writer.writeSerializable(startTime)
    }

    /**
     * Compares whole epoch seconds against 300: start 100 s and check at 401 s gives 301, so true;
     * at exactly 400 s it is false.
     */
    fun isConsideredOffline(currentTime: Instant): Boolean =
        currentTime.epochSecond - startTime.epochSecond > ONLINE_MAX_DURATION_SECONDS

    private companion object {
        @Deprecated("Temporary, Must wait for Failure comment after being online for some seconds")
        const val ONLINE_MAX_DURATION_SECONDS = 5 * 60
    }
}
