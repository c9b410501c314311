/*
 * Holds one failure code's id, name, description and type, with no category links.
 */
package com.mibetro.corrigonet.ui.wo.equipment.failurecode.model

import mibetro.enterprise.database.orm.table.wo.OrmFailureCode

data class FailureCodeDomain(
    val id: Int,
    val name: String,
    val description: String,
    val codeType: OrmFailureCode.Type
)
