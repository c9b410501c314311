/*
 * Unchecked exception for data-access failures, built from a message or by wrapping a SQLException
 * or any other exception.
 */
package mibetro.enterprise.database.orm

import java.sql.SQLException

class DaoRuntimeException : RuntimeException {
    constructor(detailMessage: String) : super(detailMessage)
    constructor(sqlException: SQLException) : super(sqlException)
    constructor(sqlException: Exception) : super(sqlException)
}
