/*
 * Lists the four review states of a required document, each with a numeric id and a localized
 * caption resource. valueOf(Int) maps a stored or received id back to its constant and throws
 * IllegalArgumentException for any id other than 0 to 3.
 */
package com.mibetro.corrigonet.wo

import com.mibetro.common.Displayable
import com.mibetro.common.localization.LS
import mibetro.enterprise.shared.localization.R

enum class RequiredDocumentStatus private constructor(val id: Int, private val titleResId: Int) : Displayable {

    INCOMPLETE(0, R.string.list_item_document_status_incomplete),
    NO_REVIEW_NEEDED(1, R.string.list_item_document_status_noReviewNeeded),
    NEEDS_REVIEW(2, R.string.list_item_document_status_needsReview),
    REVIEWED(3, R.string.list_item_document_status_reviewed);

    override fun getDisplayableName(): LS =
        LS.fromResId(titleResId)

    companion object {

        // Checks each constant in declaration order, so valueOf(2) returns NEEDS_REVIEW and
        // valueOf(5) throws; this sits beside the enum's generated valueOf(String).
        fun valueOf(statusId: Int): RequiredDocumentStatus {
            for (status in RequiredDocumentStatus.values()) {
                if (status.id == statusId) {
                    return status
                }
            }
            throw IllegalArgumentException("Incorrect parameter: $statusId")
        }
    }
}
