/*
 * Starts the signature wizard for selected work orders. The wizard runs at once when the orders
 * share one customer. When they do not, it waits for confirmation in an OK/Cancel dialog.
 */
@file:JvmName("StartSignatureWizardActionKt")

package com.mibetro.corrigonet.ui.mywork.action

import com.mibetro.common.localization.LS
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.core.BaseActivity
import com.mibetro.corrigonet.R

fun startSignatureWizard(activity: BaseActivity, woIds: List<StorageId>) {
    val customerId = getCommonCustomerId(activity, woIds)
    // With mixed customers the action is built with customer id 0.
    val startSignatureCapture = StartSignatureWizardAction(woIds, customerId ?: 0)
    if (customerId == null) {
        activity.showOkCancelDialog(LS.fromResId(R.string.center_signature_capture_confirm), R.string.action, startSignatureCapture)
    } else {
        startSignatureCapture.onAction(activity)
    }
}

/**
 * Returns null if WO ids refer to wos with different customers
 */
private fun getCommonCustomerId(activity: BaseActivity, woIds: List<StorageId>): Int? {
    val woManager = activity.mibetroContext.workOrderManager
    var commonCustomerId = 0
    // Every work order is looked up. Customers [7, 7, 9] return null at index 2, and [7, 7] return
    // 7. An empty list skips the loop and returns 0, not null, so the wizard starts without a
    // dialog.
    for (i in woIds.indices) {
        val customerId = woManager.getAnyWoByStorageId(woIds[i]).customerId
        if (i == 0) {
            commonCustomerId = customerId
        } else if (commonCustomerId != customerId) {
            return null
        }
    }
    return commonCustomerId
}
