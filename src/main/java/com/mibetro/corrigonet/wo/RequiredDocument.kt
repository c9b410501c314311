/*
 * Stores, through ORMLite, one document a work order requires: its texts, upload result, review
 * status and optional start, end and document dates. The has…Field flags say which dates apply.
 * reset returns the upload result and dates to the incomplete state but keeps type, title,
 * description, the review requirement and the field flags.
 */
package com.mibetro.corrigonet.wo

import com.mibetro.common.utils.tools.DateWithoutTime
import com.mibetro.corrigonet.ui.document.DocumentUrl
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.UUID

@DatabaseTable
class RequiredDocument : WOChild() {

    @DatabaseField
    var typeName = ""

    @DatabaseField
    var title = ""

    @DatabaseField
    var description = ""

    @DatabaseField
    var docTempUrl = ""

    @DatabaseField
    var docRef = ""

    /**
     * Rebuilt on every access from docTempUrl and docRef, so after reset it is built from two
     * empty strings.
     */
    val documentUrl: DocumentUrl
        get() = DocumentUrl.getInstance(docTempUrl, false, docRef)

    @DatabaseField
    var uploader = ""

    @DateWithoutTime
    @DatabaseField
    var documentDate: Long = 0

    @DatabaseField
    var isReviewRequired: Boolean = false

    @DatabaseField
    var status: RequiredDocumentStatus = RequiredDocumentStatus.INCOMPLETE

    @DatabaseField
    var fileName = ""

    /**
     * Null when no upload is recorded; reset sets it back to null and clears fileName.
     */
    @DatabaseField
    var fileUploadId: UUID? = null

    @DatabaseField
    var hasStartDateField: Boolean = false

    @DateWithoutTime
    @DatabaseField
    var startDate: Long = 0

    @DatabaseField
    var hasEndDateField: Boolean = false

    @DateWithoutTime
    @DatabaseField
    var endDate: Long = 0

    @DatabaseField
    var hasDocumentDateField: Boolean = false

    @DatabaseField
    var hasUrgentRecommendedActions: Boolean = false

    /**
     * isReviewRequired and the has…Field flags are left as they are, so the same requirement can
     * be filled in again.
     */
    fun reset() {
        status = RequiredDocumentStatus.INCOMPLETE
        startDate = 0
        endDate = 0
        documentDate = 0
        hasUrgentRecommendedActions = false
        fileUploadId = null
        fileName = ""
        docTempUrl = ""
        docRef = ""
        uploader = ""
    }
}
