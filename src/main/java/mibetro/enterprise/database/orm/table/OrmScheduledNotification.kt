/*
 * Stores a scheduled notification by string id, with its type and an optional map of extra data.
 * ORMLite uses the empty constructor, and code that creates a notification sets all three fields
 * through the secondary constructor.
 */
package mibetro.enterprise.database.orm.table

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.HashMap

@DatabaseTable(tableName = "ScheduledNotification")
class OrmScheduledNotification() {
    constructor(id: String, type: String, data: HashMap<String, Any>?) : this() {
        this.id = id
        this.type = type
        this.data = data
    }

    @DatabaseField(columnName = "id", id = true)
    var id: String = ""
        private set

    /**
     * Reading this before ORMLite or the secondary constructor assigns it throws.
     */
    @DatabaseField
    lateinit var type: String

    /**
     * ORMLite serializes the map as a Java object, so every key and value must be Serializable
     * when the row is written.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var data: HashMap<String, Any>? = null
        private set

    //
    // companion object
    //

    companion object
}
