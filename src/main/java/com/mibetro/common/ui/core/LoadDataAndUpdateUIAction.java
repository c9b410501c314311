/*
 * When run, this action calls loadDataAndUpdateUI on the given UI context; the ParcelReader
 * constructor restores it from a parcel via SimpleActivityAction.
 */
package com.mibetro.common.ui.core;

import com.mibetro.common.serialization.ParcelReader;

public class LoadDataAndUpdateUIAction<ActivityT extends MibetroUiContext> extends SimpleActivityAction<ActivityT> {

    public LoadDataAndUpdateUIAction() {
    }

    public LoadDataAndUpdateUIAction(ParcelReader p) {
        super(p);
    }

    @Override
    public void onAction(ActivityT activity) {
        activity.loadDataAndUpdateUI();
    }
}
