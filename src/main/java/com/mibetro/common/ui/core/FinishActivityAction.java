/*
 * Its onAction ends the passed MibetroUiContext by calling finish; the ParcelReader constructor
 * rebuilds an instance from a parcel via SimpleActivityAction.
 */
package com.mibetro.common.ui.core;

import com.mibetro.common.serialization.ParcelReader;

/**
 * Action that simply finishes the activity
 */
@SuppressWarnings("WeakerAccess")
public class FinishActivityAction extends SimpleActivityAction<MibetroUiContext> {

    public FinishActivityAction() {
    }

    public FinishActivityAction(ParcelReader p) {
        super(p);
    }

    @Override
    public void onAction(MibetroUiContext activity) {
        activity.finish();
    }
}
