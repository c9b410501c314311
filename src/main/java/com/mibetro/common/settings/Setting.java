package com.mibetro.common.settings;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One user setting row: the value bytes stored under a string key.
 */
@DatabaseTable
public class Setting {

    @DatabaseField(id = true)
    private String _key;

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] _value;

    /**
     * For ORMLite.
     */
    Setting() {
    }

    public Setting(String key, byte[] value) {
        _key = key;
        _value = value;
    }

    public byte[] getValue() {
        return _value;
    }
}
