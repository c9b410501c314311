/*
 * A result handler for the signature wizard that turns the collected SignatureDataHolder into a
 * FinishNavigation, which opens the finish screen.
 */
package com.mibetro.corrigonet.ui.mywork.action

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation
import com.mibetro.corrigonet.ui.wo.signature.SignatureCaptureWizard
import com.mibetro.corrigonet.ui.wo.signature.SignatureDataHolder

class WizardResultHandler : SignatureCaptureWizard.WizardResultHandler {
    constructor() : super()
    /**
     * Lets the handler be restored from a parcel; it adds no state of its own.
     */
    constructor(reader: ParcelReader) : super(reader)

    override fun createResultNavigation(result: SignatureDataHolder, uiContext: MibetroUiContext): BaseSimpleTargetNavigation {
        return FinishNavigation(result);
    }
}
