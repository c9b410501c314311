package com.mibetro.corrigonet.ui.wo.requiredoc.model

import com.mibetro.common.serialization.MibetroParcelable
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.corrigonet.ui.document.DocumentUrl
import com.mibetro.corrigonet.wo.RequiredDocumentStatus

/**
 * Domain model for WO required documents.
 *
 * @param serverId Id on the server
 * @param concurrencyId Concurrency id of the required document
   @param typeName Document type name
   @param title Document title
   @param description Document description
   @param status Document status (see [RequiredDocumentStatus])
   @param isReviewRequired Whether document review is required for the document
   @param requiredStartDate Whether document start date is required
   @param requiredEndDate Whether document end date is required
   @param requiredDocumentDate Whether document date is required
   @param startDate Document start date
   @param endDate Document end date
   @param documentDate Document date
   @param hasUrgentRecommendedActions Whether there are urgent recommended actions
   @param fileName Document file name
   @param docTempUrl Temporary document URL
   @param docRef Document reference
   @param uploader Uploader name
 */
class RequiredDocumentDomain(
        val serverId: Int,
        val concurrencyId: Int,
        val typeName: String,
        val title: String,
        val description: String,
        val status: RequiredDocumentStatus,
        val isReviewRequired: Boolean,
        val requiredStartDate: Boolean,
        val requiredEndDate: Boolean,
        val requiredDocumentDate: Boolean,
        val startDate: Long,
        val endDate: Long,
        val documentDate: Long,
        val hasUrgentRecommendedActions: Boolean,
        val fileName: String,
        val docTempUrl: String,
        val docRef: String,
        val uploader: String,
) : MibetroParcelable {

    /**
     * Computed from docTempUrl and docRef on each access rather than stored, so it is never
     * written to the parcel and needs no field of its own.
     */
    val documentUrl: DocumentUrl
        get() = DocumentUrl.getInstance(docTempUrl, false, docRef)


    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only shifts every later value, and the status cast below fails or picks
     * up the wrong data.
     */
    private constructor(reader: ParcelReader) : this(
            serverId = reader.readInt(),
            concurrencyId = reader.readInt(),
            typeName = reader.readString(),
            title = reader.readString(),
            description = reader.readString(),
            status = reader.readSerializable() as RequiredDocumentStatus,
            isReviewRequired = reader.readBool(),
            requiredStartDate = reader.readBool(),
            requiredEndDate = reader.readBool(),
            requiredDocumentDate = reader.readBool(),
            startDate = reader.readLong(),
            endDate = reader.readLong(),
            documentDate = reader.readLong(),
            hasUrgentRecommendedActions = reader.readBool(),
            fileName = reader.readString(),
            docTempUrl = reader.readString(),
            docRef = reader.readString(),
            uploader = reader.readString(),
    )

    /**
     * A null writer fails fast with IllegalArgumentException before anything is written, so a
     * partial parcel is never produced.
     */
    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeInt(serverId)
        writer.writeInt(concurrencyId)
        writer.writeString(typeName)
        writer.writeString(title)
        writer.writeString(description)
        // Status goes through serialization rather than a primitive write, matching the
        // readSerializable cast in the reader constructor.
        writer.writeSerializable(status)
        writer.writeBool(isReviewRequired)
        writer.writeBool(requiredStartDate)
        writer.writeBool(requiredEndDate)
        writer.writeBool(requiredDocumentDate)
        writer.writeLong(startDate)
        writer.writeLong(endDate)
        writer.writeLong(documentDate)
        writer.writeBool(hasUrgentRecommendedActions)
        writer.writeString(fileName)
        writer.writeString(docTempUrl)
        writer.writeString(docRef)
        writer.writeString(uploader)
    }

    companion object {
        /**
         * Placeholder with both ids and all dates at 0, every flag false and status INCOMPLETE, so
         * no date is marked as required.
         */
        fun createEmptyDocument() = RequiredDocumentDomain(
                    /*serverId*/ 0,
                    /*concurrencyId*/ 0,
                    /*typeName*/ "",
                    /*title*/ "",
                    /*description*/ "",
                    /*status*/ RequiredDocumentStatus.INCOMPLETE,
                    /*isReviewRequired*/ false,
                    /*requiredStartDate*/ false,
                    /*requiredEndDate*/ false,
                    /*requiredDocumentDate*/ false,
                    /*startDate*/ 0L,
                    /*endDate*/ 0L,
                    /*documentDate*/ 0L,
                    /*hasUrgentRecommendedActions*/ false,
                    /*fileName*/ "",
                    /*docTempUrl*/ "",
                    /*docRef*/ "",
                    /*uploader*/ "",
            )
    }
}
