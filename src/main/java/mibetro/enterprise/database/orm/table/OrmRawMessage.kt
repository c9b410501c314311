/*
 * Stores a message as serialized bytes next to its class name, with an optional dependency
 * attribute whose meaning is given by the nested Type.
 */
package mibetro.enterprise.database.orm.table

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Persist message with it's dependency attribute.
 */
@DatabaseTable
class OrmRawMessage {

    enum class Type {
        WO_ID,
        UI_STATE_KEY
    }

    /**
     * This stays null until the database generates the key on insert.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private var id: Int? = null

    @DatabaseField(columnName = "dependencyType")
    private var dependencyAttributeType: Type? = null

    /**
     * With SERIALIZABLE the byte array is stored as a Java-serialized object, not as a raw blob.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var dependencyAttribute: ByteArray? = null

    @DatabaseField
    private var messageClassName: String? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var data: ByteArray? = null

    fun setDependencyAttributeType(dependencyAttributeType: Type?) {
        this.dependencyAttributeType = dependencyAttributeType
    }

    fun setMessageClassName(messageClassName: String?) {
        this.messageClassName = messageClassName
    }

    /**
     * A ByteArray's default string gives a type-and-hash form, so the dependency attribute does
     * not print as its contents, and the data field is left out.
     */
    override fun toString(): String {
        return "RawMessage{" +
            "_id=" + id +
            ", _dependencyType=" + dependencyAttributeType +
            ", _dependencyAttribute=" + dependencyAttribute +
            ", _messageClassName='" + messageClassName + '\'' +
            '}'
    }

    //
    // companion object
    //

    companion object
}
