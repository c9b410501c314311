/*
 * Lists eight procedure states; the getters group them so callers can test for not-applicable or
 * open without naming each locked and started variant.
 */
package com.mibetro.corrigonet.wo

enum class ProcedureExecutionStatus {

    NOT_APPLICABLE_NOT_LOCKED,

    NOT_APPLICABLE_LOCKED,

    DONE_NOT_LOCKED,

    DONE_LOCKED,

    OPEN_NOT_STARTED,

    OPEN_STARTED,

    FUTURE,

    UNDER_REVIEW;

    /**
     * True only for the two not-applicable values, whether locked or not.
     */
    val isNotApplicable: Boolean
        get() = when (this) {
            NOT_APPLICABLE_NOT_LOCKED,
            NOT_APPLICABLE_LOCKED
            -> true
            else -> false
        }

    /**
     * Returns `true` if the procedure is open.
     */
    val isOpen: Boolean
        get() = when (this) {
            OPEN_NOT_STARTED,
            OPEN_STARTED
            -> true
            else -> false
        }

}
