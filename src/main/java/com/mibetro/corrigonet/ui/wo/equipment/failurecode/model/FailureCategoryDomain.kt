/*
 * Holds one failure category with three code lists that only the add methods can grow. These lists
 * are declared outside the constructor, so equals and hashCode ignore them.
 */
package com.mibetro.corrigonet.ui.wo.equipment.failurecode.model

data class FailureCategoryDomain(
    val id: Int,
    val name: String
) {

    var problemCodes: List<FailureCodeDomain> = emptyList(); private set
    var causeCodes: List<FailureCodeDomain> = emptyList(); private set
    var remedyCodes: List<FailureCodeDomain> = emptyList(); private set

    fun addProblemCode(code: FailureCodeDomain) { problemCodes += code }
    fun addCauseCode(code: FailureCodeDomain) { causeCodes += code }
    fun addRemedyCode(code: FailureCodeDomain) { remedyCodes += code }
}
