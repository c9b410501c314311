/*
 * Coordinates a compound navigation that can span several screens. applyCompoundNavigation resets
 * both flags and walks from a fragment up to its activity, and the first context the action
 * targets runs the forward step. An activity that is not the target finishes with RESULT_OK and
 * puts the action in its result intent. The previous activity reads it back in onActivityResult
 * and continues the walk there.
 */
package com.mibetro.common.ui.core

import android.app.Activity
import android.content.Intent
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.ui.delegatedactions.CompoundNavigation
import com.mibetro.common.ui.fragments.BaseFragment

class NavigationManager {

    /**
     * Becomes true once this walk has run a forward or backward step, so later contexts in the
     * same walk skip both steps.
     */
    private var isNavigationProcessed: Boolean = false

    /**
     * Set true when the forward step really navigated. It is cleared when the target is already
     * resumed, or by the loading-interrupted callbacks.
     */
    var shouldInterruptDataLoading: Boolean = false
        private set

    fun startNavigationProcessing() {
        isNavigationProcessed = false
        shouldInterruptDataLoading = false
    }

    /**
     * Clears only isNavigationProcessed, so shouldInterruptDataLoading still holds its value after
     * the walk ends.
     */
    fun endNavigationProcessing() {
        isNavigationProcessed = false
    }

    fun applyCompoundNavigation(uiContext: MibetroUiContext, action: CompoundNavigation) {
        startNavigationProcessing()
        doApplyCompoundNavigation(uiContext, action)
    }

    // Walks up from a fragment to its activity; an activity that is not the target finishes and passes the action back.
    private fun doApplyCompoundNavigation(uiContext: MibetroUiContext, action: CompoundNavigation) {
        processForwardNavigation(uiContext, action)

        when (uiContext) {
            is BaseFragment -> {
                if (isNavigationProcessed) {
                    endNavigationProcessing()
                } else {
                    val baseActivity: BaseActivity = uiContext.getMibetroActivity()
                    doApplyCompoundNavigation(baseActivity, action)
                }
            }
            is BaseActivity -> {
                processBackwardNavigation(uiContext, action)
                endNavigationProcessing()
            }
            else -> throw AssertionError()
        }
    }

    fun onActivityResult(uiContext: MibetroUiContext, resultCode: Int, data: Intent?): Boolean {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Reads the action under the same key that processBackwardNavigation wrote, and
            // returns true whenever one is present.
            val addressedAction = IntentHelper.getParcelableExtra(data, ADDRESSED_ACTION_KEY) as CompoundNavigation?
            if (addressedAction != null) {
                processForwardNavigation(uiContext, addressedAction)

                // A fragment stops here, and only an activity can pass the action on to the screen
                // behind it.
                when (uiContext) {
                    is BaseFragment -> {
                    }
                    is BaseActivity -> {
                        processBackwardNavigation(uiContext, addressedAction)
                    }
                    else -> throw AssertionError()
                }
                return true
            }
        }
        return false
    }

    private fun processForwardNavigation(uiContext: MibetroUiContext, action: CompoundNavigation) {
        if (!isNavigationProcessed && action.isTargetUiContext(uiContext)) {
            val navigationKind = action.doForwardNavigation(uiContext)

            isNavigationProcessed = true
            // Example: NoNavigation gives false and the target loads its data at once; any other
            // kind gives true.
            shouldInterruptDataLoading = navigationKind != CompoundNavigation.NavigationKind.NoNavigation
            if (!uiContext.shouldInterruptDataLoading()) {
                uiContext.loadDataAndUpdateUI()
            } else {
                if (uiContext.isUiResumed()) {
                    shouldInterruptDataLoading = false
                }
            }
        }
    }

    /**
     * Guarded by the flag, so an activity that already ran the forward step does not also finish
     * itself.
     */
    private fun processBackwardNavigation(uiContext: BaseActivity, addressedAction: CompoundNavigation) {
        if (!isNavigationProcessed) {
            val finishWithExtra = Intent()
            IntentHelper.putExtra(finishWithExtra, ADDRESSED_ACTION_KEY, addressedAction)
            uiContext.finishWithOk(finishWithExtra)
            isNavigationProcessed = true
        }
    }

    /**
     * An activity that hosts fragments leaves the flag set for its fragment, and
     * onFragmentLoadingInterrupted clears it later.
     */
    fun onActivityLoadingInterrupted(activity: ActivityWithDataSource<*, *>) {
        if (!activity.isFragmentHostActivity()) {
            shouldInterruptDataLoading = false
        }
    }

    fun onFragmentLoadingInterrupted() {
        shouldInterruptDataLoading = false
    }

    companion object {
        const val ADDRESSED_ACTION_KEY = "resultAction"
    }
}
