/*
 * Completes once amountOfClicksPerView clicks on firstView are followed by as many on secondView,
 * all within the time interval. parseQuestAction tags each click by view, checkResetCondition
 * drops an out-of-order run, and checkQuestCompleted checks the tail of the list.
 */
package com.mibetro.corrigonet.ui.settings.mode

import android.view.View

import com.mibetro.common.CurrentTimeProvider

abstract class ExtendedOptionsModeClickHandler(
    private val firstView: View,
    private val secondView: View,
    private val amountOfClicksPerView: Int,
    questTimeInterval: Long
) : BaseOptionsModeClickHandler(questTimeInterval) {

    override fun parseQuestAction(view: View): QuestAction {
        // Any view other than the two throws IllegalArgumentException.
        return when (view) {
            firstView -> FirstViewClickAction(CurrentTimeProvider.currentLocalTime())
            secondView -> SecondViewClickAction(CurrentTimeProvider.currentLocalTime())
            else -> throw IllegalArgumentException("Unexpected view: $view")
        }
    }

    private fun atLeastOne(vararg condition: () -> Boolean) = condition.any { it() }

    /**
     * Resets when a secondView click comes before enough firstView clicks, or when a firstView
     * click follows any secondView click. With 2 per view, F,S resets, but F,F,S does not.
     */
    override fun checkResetCondition(questActionList: List<QuestAction>) = atLeastOne({
        if (questActionList.last() is SecondViewClickAction) questActionList.filterIsInstance<FirstViewClickAction>()
            .size < amountOfClicksPerView else false
    }, {
        if (questActionList.last() is FirstViewClickAction) questActionList.filterIsInstance<SecondViewClickAction>()
            .isNotEmpty() else false
    })

    override fun checkQuestCompleted(questActionList: List<QuestAction>): Boolean {
        val twoViewClicks = amountOfClicksPerView * 2
        // Checks the last 2 × amountOfClicksPerView actions. With 2 per view, F,F,F,S,S uses
        // F,F,S,S, whose first half is all F and second half all S, so it completes.
        return if (questActionList.size >= twoViewClicks) {
            val lastQuestActionList = questActionList.subList(
                fromIndex = (questActionList.size - twoViewClicks),
                toIndex = questActionList.size
            )

            val firstClicksQuest = lastQuestActionList. subList(
                fromIndex = 0,
                toIndex = amountOfClicksPerView
            ).filterIsInstance<FirstViewClickAction>()

            if (firstClicksQuest.size == amountOfClicksPerView) {
                lastQuestActionList.subList(
                    fromIndex = amountOfClicksPerView,
                    toIndex = twoViewClicks
                )
                    .filterIsInstance<SecondViewClickAction>().size == amountOfClicksPerView
            }
            else false
        } else false
    }

    class FirstViewClickAction(override val clickTime: Long) : QuestAction()
    class SecondViewClickAction(override val clickTime: Long) : QuestAction()
}
