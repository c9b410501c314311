/*
 * Lists thirteen step states, and each getter maps a fixed subset of them to true, so screen code
 * can ask one question per getter instead of matching the values itself.
 */
package com.mibetro.corrigonet.wo

/**
 * Most common and useful combinations of step data based on which determined what is rendered on the screen.
 */
enum class ProcedureStepExecutionStatus {

    NOT_APPLICABLE_PROCEDURE,

    PREVIOUS_REQUIRED_DONE_NOT_LAST,

    PREVIOUS_REQUIRED_DONE_LAST,

    PREVIOUS_OPTIONAL_NOT_DONE,

    PREVIOUS_OPTIONAL_DONE,

    CURRENT_REQUIRED_NOT_DONE,

    CURRENT_OPTIONAL_NOT_DONE,

    CURRENT_OPTIONAL_DONE,

    CURRENT_NOT_APPLICABLE_ATTRIBUTE_REQUIRED_NOT_DONE,

    CURRENT_NOT_APPLICABLE_ATTRIBUTE_OPTIONAL_NOT_DONE,

    CURRENT_NOT_APPLICABLE_ATTRIBUTE_DONE,

    FUTURE,

    FUTURE_NOT_APPLICABLE_ATTRIBUTE_DONE;

    /**
     * PREVIOUS_REQUIRED_DONE_LAST counts here alongside the six CURRENT values, so a finished last
     * step is still treated as the active one.
     */
    val isCurrentOrPreviousLast: Boolean
        get() = when (this) {
            CURRENT_REQUIRED_NOT_DONE,
            CURRENT_OPTIONAL_NOT_DONE,
            CURRENT_OPTIONAL_DONE,
            CURRENT_NOT_APPLICABLE_ATTRIBUTE_REQUIRED_NOT_DONE,
            CURRENT_NOT_APPLICABLE_ATTRIBUTE_OPTIONAL_NOT_DONE,
            CURRENT_NOT_APPLICABLE_ATTRIBUTE_DONE,
            PREVIOUS_REQUIRED_DONE_LAST
            -> true
            else -> false
        }

    /**
     * True for current required steps that are not yet done, including those with a not-applicable
     * attribute.
     */
    val isCurrentRequired: Boolean
        get() = when (this) {
            CURRENT_REQUIRED_NOT_DONE,
            CURRENT_NOT_APPLICABLE_ATTRIBUTE_REQUIRED_NOT_DONE
            -> true
            else -> false
        }

    /**
     * Only done steps with a not-applicable attribute, whether current or future.
     */
    val isCurrentOrFutureDoneNotApplicableAttribute: Boolean
        get() = when (this) {
            FUTURE_NOT_APPLICABLE_ATTRIBUTE_DONE,
            CURRENT_NOT_APPLICABLE_ATTRIBUTE_DONE
            -> true
            else -> false
        }

    val isFuture: Boolean
        get() = when (this) {
            FUTURE_NOT_APPLICABLE_ATTRIBUTE_DONE,
            FUTURE
            -> true
            else -> false
        }

    /**
     * Same set as isCurrentOrPreviousLast plus PREVIOUS_OPTIONAL_NOT_DONE, so an earlier optional
     * step that was skipped can still be run; future, not-applicable-procedure and the other
     * previous values cannot.
     */
    val isExecutionAllowed: Boolean
        get() = when (this) {
            CURRENT_REQUIRED_NOT_DONE,
            CURRENT_OPTIONAL_NOT_DONE,
            CURRENT_OPTIONAL_DONE,
            CURRENT_NOT_APPLICABLE_ATTRIBUTE_REQUIRED_NOT_DONE,
            CURRENT_NOT_APPLICABLE_ATTRIBUTE_OPTIONAL_NOT_DONE,
            CURRENT_NOT_APPLICABLE_ATTRIBUTE_DONE,
            PREVIOUS_REQUIRED_DONE_LAST,
            PREVIOUS_OPTIONAL_NOT_DONE
            -> true
            else -> false
        }

    /**
     * Only not-done current steps move on after saving; CURRENT_OPTIONAL_DONE and
     * PREVIOUS_REQUIRED_DONE_LAST allow execution but stay on the same step.
     */
    val isNavigateToNextStepOnSave: Boolean
        get() = when (this) {
            CURRENT_REQUIRED_NOT_DONE,
            CURRENT_OPTIONAL_NOT_DONE,
            CURRENT_NOT_APPLICABLE_ATTRIBUTE_REQUIRED_NOT_DONE,
            CURRENT_NOT_APPLICABLE_ATTRIBUTE_OPTIONAL_NOT_DONE
            -> true
            else -> false
        }

}
