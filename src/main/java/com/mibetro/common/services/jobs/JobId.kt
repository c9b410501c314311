/*
 * Gives each service job a fixed integer ID; getMaxId returns the largest, which is 7 here.
 */
package com.mibetro.common.services.jobs

enum class JobId(val id: Int) {
    POLL(1),
    TIME_SYNC(2),
    SETTINGS_SYNC(3),
    FORCED_LOGOUT(4),
    AUTO_CLOCK_OUT(5),
    REMOTE_WIPE(6),
    UI_STATE_SYNC(7);

    companion object {
        fun getMaxId(): Int {
            return values().maxOf { it.id }
        }
    }

}
