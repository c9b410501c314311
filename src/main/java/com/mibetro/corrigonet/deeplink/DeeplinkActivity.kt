/*
 * Turns an incoming deeplink intent into a deferred details action and routes the user toward it.
 * init resolves the intent and stores the action together with a preference flag. createUI hands
 * the action to the login flow when no user is logged in. onFillUI then either goes home with the
 * action or, when the flag is false, shows a persistent unsaved-data dialog and finishes. The data
 * source holds no data.
 */
package com.mibetro.corrigonet.deeplink

import android.content.Intent

import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.core.ActivityWithDataSource
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.TitleProvider
import com.mibetro.common.ui.datasources.EmptyDataSource
import com.mibetro.common.ui.datasources.IDataHolder
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction
import com.mibetro.corrigonet.ui.notifications.PersistentAlertDialogActivity
import com.mibetro.corrigonet.ui.notifications.UnsavedDataDialog
import com.mibetro.corrigonet.ui.wo.ShowWoDetailsAction

import mibetro.enterprise.shared.deeplink.platform.Deeplink
import mibetro.enterprise.shared.deeplink.platform.DeeplinkResolver

class DeeplinkActivity : ActivityWithDataSource<EmptyDataSource.SimpleEmptyDataSource, IDataHolder>() {

    /**
     * Stays null for a dashboard link, and that null is passed on unchanged to login, home or the
     * dialog.
     */
    private var detailsAction: SimpleDelegatedUIAction<MibetroUiContext>? = null
    private var isPrevActivitySafeForNotifications: Boolean = false

    override fun init(intent: Intent) {
        super.init(intent)

        // The when is used as an expression with no else branch, so it must cover every Deeplink
        // case; adding a case to Deeplink breaks compilation here until it is mapped.
        detailsAction = when (val deeplink = DeeplinkResolver().process(intent)) {
            is Deeplink.WorkOrder -> ShowWoDetailsAction(StorageId.fromServerId(deeplink.woId.toInt()))
            is Deeplink.Asset -> ShowAssetDetailsAction(deeplink.assetId.toInt())
            is Deeplink.Dashboard -> null
            is Deeplink.Proposal -> ShowProposalDetailsAction(deeplink.proposalId.toInt())
        }

        // Read once during init, so onFillUI decides from the preference value at the time the
        // link arrived.
        isPrevActivitySafeForNotifications = mibetroContext.prefManager.isPrevActivitySafeForNotifications
    }

    override fun createUI() {
        if (!mibetroContext.isLoggedIn) {
            mibetroContext.lifeCycleActivitiesHelper.navigateToLoginWithPostLoginNav(this, detailsAction)
        }
    }

    override fun onFillUI(dataHolder: IDataHolder?) {
        super.onFillUI(dataHolder)

        val action = detailsAction
        if (isPrevActivitySafeForNotifications) {
            mibetroContext.lifeCycleActivitiesHelper.navigateToHome(this, action, false)
        } else {
            // The dialog receives the possibly null action, and this activity finishes at once
            // instead of navigating itself.
            PersistentAlertDialogActivity.show(this, UnsavedDataDialog(action))
            finish()
        }
    }

    /**
     * Marked pre-login so the activity can open without a session; createUI then checks isLoggedIn
     * itself.
     */
    override fun isPreLoginActivity(): Boolean = true

    override fun createDataSource(intent: Intent): EmptyDataSource.SimpleEmptyDataSource {
        return EmptyDataSource.SimpleEmptyDataSource()
    }

    override fun getTitleProvider(): TitleProvider<IDataHolder>? {
        return null
    }
}
