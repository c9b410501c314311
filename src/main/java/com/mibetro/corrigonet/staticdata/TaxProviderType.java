package com.mibetro.corrigonet.staticdata;

public enum TaxProviderType {
    /**Invalid type*/
    UNKNOWN(Integer.MIN_VALUE),
    /**There is no tax provider configured*/
    NONE(0),
    /**AVA tax provider configured at server */
    AVA_TAX_PROVIDER(1),
    /**Internal tax provider configured at server */
    INTERNAL_PROVIDER(2);

    private final int _typeId;

    TaxProviderType(int typeId) {
        _typeId = typeId;
    }

    /**
     * A value with no matching constant maps to UNKNOWN, never to null.
     */
    public static TaxProviderType fromInt(int value){
        for (TaxProviderType type : values()){
            if (type._typeId == value){
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Only AVA_TAX_PROVIDER and INTERNAL_PROVIDER count as enabled. NONE and UNKNOWN do not.
     */
    public boolean isEnabled() {
        return _typeId > 0;
    }
}
