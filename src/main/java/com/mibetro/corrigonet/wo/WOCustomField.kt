/*
 * Persisted work order child row that holds one custom field value and its descriptor id.
 */
package com.mibetro.corrigonet.wo

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class WOCustomField : WOChild() {
    @DatabaseField
    var descriptorId: Int = 0
    @DatabaseField
    var value: String? = null
}
