/*
 * Single-field value carrying only a procedure step's attachment count.
 */
package mibetro.enterprise.database.workorder.data

data class DbWoProcedureStep(val attachmentsCount: Int)
