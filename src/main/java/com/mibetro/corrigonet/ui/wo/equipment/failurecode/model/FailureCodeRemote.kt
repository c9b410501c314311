/*
 * Holds one failure code as parsed from a response, including the ids of its categories.
 */
package com.mibetro.corrigonet.ui.wo.equipment.failurecode.model

import mibetro.enterprise.database.orm.table.wo.OrmFailureCode

data class FailureCodeRemote(
    val id: Int,
    val name: String,
    val description: String,
    val categories: List<Int>,
    val codeType: OrmFailureCode.Type
)
