/*
 * Maps single letters to the parts of a work order item description. A static block fills a lookup
 * table from each constant's letter, so getByChar turns a letter back into its constant, or null
 * when unknown.
 */
package com.mibetro.corrigonet.staticdata;

import java.util.HashMap;

public enum WOItemDescriptionCfgItem {
    ASSET_PATH('P'),
    ASSET_NAME('A'),
    TASK_NAME('T'),
    COMMENTS('D');

    private final char _partChar;
    private final static HashMap<Character, WOItemDescriptionCfgItem> _charToEnum =
            new HashMap<Character, WOItemDescriptionCfgItem>();

    WOItemDescriptionCfgItem(char partChar) {
        _partChar = partChar;
    }

    public static WOItemDescriptionCfgItem getByChar(char ch) {
        return _charToEnum.get(ch);
    }

    static {
        for (WOItemDescriptionCfgItem val : WOItemDescriptionCfgItem.values()) {
            _charToEnum.put(val._partChar, val);
        }
    }
}
