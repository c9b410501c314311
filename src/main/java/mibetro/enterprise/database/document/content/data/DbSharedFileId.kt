/*
 * Integer shared file id, typed apart from plain Int values.
 */
package mibetro.enterprise.database.document.content.data

data class DbSharedFileId(val value: Int)
