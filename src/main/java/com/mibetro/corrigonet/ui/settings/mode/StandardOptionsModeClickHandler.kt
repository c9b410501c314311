/*
 * Toggles once amountOfClicks clicks, on any view, fall within the time interval. Only the time
 * checks ever clear the list.
 */
package com.mibetro.corrigonet.ui.settings.mode

import android.view.View

import com.mibetro.common.CurrentTimeProvider

abstract class StandardOptionsModeClickHandler(
    private val amountOfClicks: Int,
    timeIntervalMillis: Long
) : BaseOptionsModeClickHandler(timeIntervalMillis) {

    override fun parseQuestAction(view: View): QuestAction {
        return ViewClickAction(CurrentTimeProvider.currentLocalTime())
    }

    /**
     * With 5 clicks required, the fifth recent click completes the sequence and clears the list.
     */
    override fun checkQuestCompleted(questActionList: List<QuestAction>) = questActionList.size == amountOfClicks

    override fun checkResetCondition(questActionList: List<QuestAction>) = false

    class ViewClickAction(override val clickTime: Long) : QuestAction()
}
