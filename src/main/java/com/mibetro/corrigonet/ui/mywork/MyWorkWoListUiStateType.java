/*
 * Identifies the My Work list UI state type, reporting the MY_WORK list type and the id
 * "MyWorkWoList".
 */
package com.mibetro.corrigonet.ui.mywork;

public class MyWorkWoListUiStateType extends WoListUiStateType {
    public static final String UI_STATE_TYPE_NAME = "MyWorkWoList";

    @Override
    public WoListType getListType() {
        return WoListType.MY_WORK;
    }

    @Override
    public String getUiStateTypeId() {
        return UI_STATE_TYPE_NAME;
    }
}
