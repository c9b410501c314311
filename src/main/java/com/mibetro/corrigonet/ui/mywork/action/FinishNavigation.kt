/*
 * A navigation with DashboardActivity as its target that, when navigating forward, opens
 * SignatureCaptureFinishActivity with the data collected by the signature wizard. The data holder
 * is written after the base state and read back in the same order by the private reader
 * constructor.
 */
package com.mibetro.corrigonet.ui.mywork.action

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation
import com.mibetro.common.ui.delegatedactions.CompoundNavigation
import com.mibetro.corrigonet.ui.mywork.DashboardActivity
import com.mibetro.corrigonet.ui.wo.signature.SignatureCaptureFinishActivity
import com.mibetro.corrigonet.ui.wo.signature.SignatureDataHolder

class FinishNavigation : BaseSimpleTargetNavigation {
    private val _wizardData: SignatureDataHolder

    constructor(wizardData: SignatureDataHolder) : super(DashboardActivity::class.java) {
        _wizardData = wizardData
    }

    /**
     * The cast fails with ClassCastException if the parcel holds a different type at this
     * position.
     */
    private constructor(reader: ParcelReader) : super(reader) {
        _wizardData = reader.readMibetroParcelable() as SignatureDataHolder
    }

    override fun writeToParcel(dest: ParcelWriter) {
        super.writeToParcel(dest)
        dest.writeMibetroParcelable(_wizardData)
    }

    override fun doForwardNavigation(parent: MibetroUiContext): CompoundNavigation.NavigationKind {
        SignatureCaptureFinishActivity.show(parent, _wizardData)
        // Returns ForwardNavigationDone because a new activity is started, whereas
        // BulkPickUpAction.BackNavigation, which only shows a dialog, returns NoNavigation.
        return CompoundNavigation.NavigationKind.ForwardNavigationDone
    }
}
