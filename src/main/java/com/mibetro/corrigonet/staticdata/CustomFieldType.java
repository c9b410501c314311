/*
 * Maps integer type codes to custom field kinds. fromInt scans the constants and returns UNKNOWN
 * for any unmatched code, e.g. 12, while -1 gives PICK_LIST.
 */
package com.mibetro.corrigonet.staticdata;

public enum CustomFieldType {
	
	PICK_LIST(-1),
	UNKNOWN(0),STRING(1),INTEGER(2),FLOAT(3),MONEY(4),PHONE(5),DATE(6),TIME(7),BOOL(8),URL(9),TEXT(10),
    ONLINE_PICK_LIST(11);
	
	
	private final int _type;
	

	private CustomFieldType(int type) {
		_type=type;
	}
	

	public static CustomFieldType fromInt(int type) {
		for (CustomFieldType cType : values()) {
			if (cType._type==type) {
				return cType;
			}
		}
		return UNKNOWN;
	}
	
}
