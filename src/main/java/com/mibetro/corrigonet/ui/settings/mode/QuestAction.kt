/*
 * A recorded click, whose clickTime drives the interval checks.
 */
package com.mibetro.corrigonet.ui.settings.mode

abstract class QuestAction {
    abstract val clickTime: Long
}
