/*
 * Reads typed values from a push message's string key/value map. The integer and boolean getters
 * throw IllegalArgumentException, naming the key and the raw value, when the text does not parse.
 * The overloads that take a default return it only when the value is missing or empty; malformed
 * text still throws.
 */
package com.mibetro.corrigonet.alert;

import com.mibetro.common.utils.tools.StringTools;

import java.util.Map;

public class FcmDataReader {

    private final Map<String, String> _data;

    public FcmDataReader(Map<String, String> data) {
        _data = data;
    }

    public String getStringValue(String key) {
        return _data.get(key);
    }

    /**
     * A missing key yields null, and Integer.parseInt(null) throws NumberFormatException, so
     * absence is also reported as IllegalArgumentException.
     */
    public int getIntValue(String key) {
        String value = _data.get(key);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Required integer parameter has invalid format: " + key + " = " + value);
        }
    }

    public int getIntValue(String key, int defaultValue) {
        String value = _data.get(key);
        if (StringTools.isEmpty(value)) {
            return defaultValue;
        }
        return getIntValue(key);
    }

    /**
     * Parses the value as an integer; any value above zero is true, so "1" gives true and "0"
     * gives false.
     */
    public boolean getBooleanValue(String key) {
        String value = _data.get(key);

        int i;
        try {
            i = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Required boolean parameter has invalid format: " + key + " = " + value);
        }

        if (i < 0 && i > 1) {
            throw new IllegalArgumentException("Required boolean parameter has invalid format: " + key + " = " + i);
        }

        return i > 0;
    }

    /**
     * Only null or empty text returns the default; text such as "yes" still throws.
     */
    public boolean getBooleanValue(String key, boolean defaultValue) {
        String value = _data.get(key);
        if (StringTools.isEmpty(value)) {
            return defaultValue;
        }
        return getBooleanValue(key);
    }

}
