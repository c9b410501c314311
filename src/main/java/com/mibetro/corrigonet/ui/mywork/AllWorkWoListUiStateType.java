/*
 * Identifies the all-work list's UI state type: it reports WoListType.ALL_WORK and the id
 * "AllWorkWoList".
 */
package com.mibetro.corrigonet.ui.mywork;

public class AllWorkWoListUiStateType extends WoListUiStateType {

    public static final String UI_STATE_TYPE_NAME = "AllWorkWoList";

    @Override
    public WoListType getListType() {
        return WoListType.ALL_WORK;
    }

    @Override
    public String getUiStateTypeId() {
        return UI_STATE_TYPE_NAME;
    }
}
