/*
 * Turns clicks into timed QuestAction entries and calls handleToggle once a subclass reports a
 * complete sequence. Each click prunes the list by age, tests for reset, then tests completion
 * before keeping the action.
 */
package com.mibetro.corrigonet.ui.settings.mode

import android.view.View

import com.mibetro.common.CurrentTimeProvider

abstract class BaseOptionsModeClickHandler(
    private val questTimeInterval: Long
) : OptionsModeClickHandler {

    private var questActionList: List<QuestAction> = emptyList()

    abstract fun parseQuestAction(view: View): QuestAction
    abstract fun checkResetCondition(questActionList: List<QuestAction>): Boolean
    abstract fun checkQuestCompleted(questActionList: List<QuestAction>): Boolean
    abstract fun handleToggle()

    override fun handleClick(view: View) {
        // Drops actions older than questTimeInterval, measured from now.
        questActionList = questActionList
            .filter { action -> CurrentTimeProvider.currentLocalTime() - action.clickTime < questTimeInterval }

        val action = parseQuestAction(view)

        // After a reset the new action is still tested and kept, so it starts the next sequence.
        if (checkResetCondition(questActionList + action) || (isQuestTimeIntervalFailed(questActionList + action)))
            questActionList = emptyList()

        if (checkQuestCompleted(questActionList + action)) {
            questActionList = emptyList()
            handleToggle()
        }
        else questActionList += action
    }

    /**
     * Never sees an empty list, as callers append the new action.
     */
    private fun isQuestTimeIntervalFailed(questActionList: List<QuestAction>) =
        questActionList.last().clickTime - questActionList.first().clickTime > questTimeInterval

    override fun reset() {
        questActionList = emptyList()
    }
}
