/*
 * Maps step type ids to constants; fromInt scans values() and returns Unknown for any unmatched
 * id, such as 0 or 5, never null.
 */
package com.mibetro.corrigonet.wo;

public enum ProcedureStepType {
    Unknown(-1),
    Text(1),
    Field(2),
    Attribute(3),
    Document(4);

    private final int _typeId;

    ProcedureStepType(int typeId) {
        _typeId = typeId;
    }

    public static ProcedureStepType fromInt(int typeId) {
        for (ProcedureStepType value : values()) {
            if (value._typeId == typeId) {
                return value;
            }
        }
        return Unknown;
    }
    
    public int getTypeId() {
        return _typeId;
    }
}
