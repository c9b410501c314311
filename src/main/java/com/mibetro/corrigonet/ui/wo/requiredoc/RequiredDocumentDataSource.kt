/*
 * Loads one required document by its server id through the work order manager. It wraps that
 * document, its work order number and the screen mode in a parcelable DataHolder. The source and
 * the holder each write their base state and then their own fields to a parcel, and their reader
 * constructors read them back in that same order. The holder then seeds the fragment's editable
 * UiDataHolder, choosing the starting status from the mode.
 */
package com.mibetro.corrigonet.ui.wo.requiredoc

import android.content.Intent
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.datasources.AbstractDataHolder
import com.mibetro.common.ui.datasources.AbstractDataSource
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.datasources.IEditDataHolder
import com.mibetro.common.ui.datasources.PersistIsLoadedState
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.ui.wo.requiredoc.RequiredDocumentFragment.Mode
import com.mibetro.corrigonet.ui.wo.requiredoc.model.RequiredDocumentDomain
import com.mibetro.corrigonet.wo.RequiredDocumentStatus

class RequiredDocumentDataSource : AbstractDataSource<RequiredDocumentDataSource.DataHolder> {

    private val mode: Mode
    private val requiredDocumentServerId: Int

    constructor(mode: Mode, requiredDocumentServerId: Int) : super(PersistIsLoadedState.ReLoadAfterRestore) {
        this.mode = mode
        this.requiredDocumentServerId = requiredDocumentServerId
    }

    /**
     * The reads must follow the order writeToParcel uses after the base state: mode first, then
     * the id.
     */
    constructor(reader: ParcelReader) : super(reader) {
        mode = reader.readSerializable() as Mode
        requiredDocumentServerId = reader.readInt()
    }

    override fun writeToParcel(writer: ParcelWriter) {
        super.writeToParcel(writer)
        writer.writeSerializable(mode)
        writer.writeInt(requiredDocumentServerId)
    }

    /**
     * Uses an empty document and an empty work order number rather than null values, so the
     * holder's non-null fields are always set.
     */
    override fun createEmptyDataHolder(): DataHolder {
        return DataHolder(mode, RequiredDocumentDomain.createEmptyDocument(), "")
    }

    /**
     * oldDataHolder and forceRefresh are not consulted, so every call reads the document again
     * from the work order manager.
     */
    override fun loadDataImpl(oldDataHolder: DataHolder?, forceRefresh: Boolean, loadingContext: DataSourceLoadingContext): DataHolder {
        val workOrderManager = loadingContext.workOrderManager

        val requiredDocument = workOrderManager.getRequiredDocumentById(requiredDocumentServerId)
        // Copies the stored document field by field into the domain model that the holder parcels
        // and hands to the UI.
        val requiredDocumentDomain = RequiredDocumentDomain(
                requiredDocument.serverId,
                requiredDocument.concurrencyId,
                requiredDocument.typeName,
                requiredDocument.title,
                requiredDocument.description,
                requiredDocument.status,
                requiredDocument.isReviewRequired,
                requiredDocument.hasStartDateField,
                requiredDocument.hasEndDateField,
                requiredDocument.hasDocumentDateField,
                requiredDocument.startDate,
                requiredDocument.endDate,
                requiredDocument.documentDate,
                requiredDocument.hasUrgentRecommendedActions,
                requiredDocument.fileName,
                requiredDocument.docTempUrl,
                requiredDocument.docRef,
                requiredDocument.uploader)

        // requireNotNull throws IllegalArgumentException when the document has no work order, so
        // such a document fails the load instead of producing a holder.
        val wo = workOrderManager.getAnyWoByStorageId(requireNotNull(requiredDocument.workOrder).storageId)
        return DataHolder(mode, requiredDocumentDomain, wo.number)
    }

    class DataHolder : AbstractDataHolder, IEditDataHolder<RequiredDocumentFragment.UiDataHolder> {
        private val mode: Mode
        val requiredDocument: RequiredDocumentDomain
        val woNumber: String

        constructor(mode: Mode, requiredDocument: RequiredDocumentDomain, woNumber: String) {
            this.mode = mode
            this.requiredDocument = requiredDocument
            this.woNumber = woNumber
        }

        /**
         * Copy constructor; the new holder refers to the same requiredDocument instance as the
         * source rather than a copy of it.
         */
        constructor(dataHolder: DataHolder) : super(dataHolder) {
            mode = dataHolder.mode
            requiredDocument = dataHolder.requiredDocument
            woNumber = dataHolder.woNumber
        }

        /**
         * Private; it reads mode, document and work order number in exactly the order
         * writeToParcel writes them after the base state.
         */
        private constructor(reader: ParcelReader)
                : super(reader) {
            mode = reader.readSerializable() as Mode
            requiredDocument = reader.readMibetroParcelable() as RequiredDocumentDomain
            woNumber = reader.readString()
        }

        override fun writeToParcel(writer: ParcelWriter) {
            super.writeToParcel(writer)
            writer.writeSerializable(mode)
            writer.writeMibetroParcelable(requiredDocument)
            writer.writeString(woNumber)
        }

        /**
         * Builds the UI holder from the document's required-field flags, current dates,
         * description, urgency flag and type name, plus the mode-dependent status. The context and
         * intent are not used.
         */
        override fun createDataHolder(context: MibetroContext, intent: Intent): RequiredDocumentFragment.UiDataHolder {
            return RequiredDocumentFragment.UiDataHolder(
                    requiredDocument.requiredStartDate,
                    requiredDocument.requiredEndDate,
                    requiredDocument.requiredDocumentDate,
                    requiredDocument.startDate,
                    requiredDocument.endDate,
                    requiredDocument.documentDate,
                    requiredDocument.description,
                    requiredDocument.hasUrgentRecommendedActions,
                    requiredDocument.typeName,
                    initialStatus)
        }

        /**
         * In ADD mode, a document with isReviewRequired true starts as NEEDS_REVIEW and one with
         * false starts as NO_REVIEW_NEEDED. In EDIT or VIEW mode, the stored status is kept
         * unchanged.
         */
        private val initialStatus: RequiredDocumentStatus
            get() = if (mode == Mode.ADD) {
                if (requiredDocument.isReviewRequired) {
                    RequiredDocumentStatus.NEEDS_REVIEW
                } else {
                    RequiredDocumentStatus.NO_REVIEW_NEEDED
                }
            } else {
                requiredDocument.status
            }
    }
}
