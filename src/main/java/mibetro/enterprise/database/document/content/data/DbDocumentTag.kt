/*
 * Document tag string in its own type; equality compares the value.
 */
package mibetro.enterprise.database.document.content.data

data class DbDocumentTag(val value: String)
