/*
 * Message filter carrying a customer id and a critical workzone id, written to a parcel, read back
 * by the second constructor, and sent as request attributes.
 */
package com.mibetro.common.filters

import com.mibetro.common.core.BaseContext
import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter

class CFApprovalTemplateMessageFilter : MessageFilter {
    private var customerId = 0
    private var criticalWorkzoneId = 0

    constructor(
        customerId: Int,
        criticalWorkzoneId: Int
    ) {
        this.customerId = customerId
        this.criticalWorkzoneId = criticalWorkzoneId
    }

    /**
     * Reads in the same order writeToParcel writes: customerId, then criticalWorkzoneId.
     */
    constructor(parcelReader: ParcelReader) {
        customerId = parcelReader.readInt()
        criticalWorkzoneId = parcelReader.readInt()
    }

    override fun writeToParcel(dest: ParcelWriter) {
        dest.writeInt(customerId)
        dest.writeInt(criticalWorkzoneId)
    }

    override fun toXml(context: BaseContext?, request: XmlRequest) {
        // customerId goes out under the attribute name "lid".
        request.attribute("lid", customerId)
        request.attribute("criticalWorkzoneId", criticalWorkzoneId)
    }
}
