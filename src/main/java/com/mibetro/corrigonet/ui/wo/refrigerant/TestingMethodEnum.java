/*
 * Maps integer testing method ids to the few values the wizard treats specially; fromInt scans in
 * declaration order and falls back to UNKNOWN, so an id such as 3 yields UNKNOWN.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

public enum TestingMethodEnum {
    UNKNOWN(0),
    NOT_TESTED(1),
    OTHER(6);

    private final int _id;

    TestingMethodEnum(int id) {
        _id = id;
    }

    public static TestingMethodEnum fromInt(int id){
        for (TestingMethodEnum testingMethod : values()){
            if(testingMethod._id == id)
                return testingMethod;
        }
        return UNKNOWN;
    }

    public int getId() {
        return _id;
    }
}
