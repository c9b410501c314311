/*
 * Lists the two kinds of record an attachment can belong to.
 */
package mibetro.enterprise.database.orm.table

enum class OrmAttachmentOwnerType {
    WORK_ORDER,
    PROCEDURE_STEP
}
