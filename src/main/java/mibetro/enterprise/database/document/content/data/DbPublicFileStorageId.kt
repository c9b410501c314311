/*
 * Public file storage id string, typed apart from other string ids.
 */
package mibetro.enterprise.database.document.content.data

data class DbPublicFileStorageId(val value: String)
