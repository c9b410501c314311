/*
 * Document key string in its own type; equality compares the value.
 */
package mibetro.enterprise.database.document.content.data

data class DbDocumentKey(val value: String)
