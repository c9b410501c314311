/*
 * Ends the current screen in one of three ways chosen at creation: run an addressed compound
 * navigation, finish with an Intent as result data, or finish with a plain OK. Each static factory
 * sets at most one of the two fields, and showUI checks the addressed action first, then the data.
 */
package com.mibetro.common.ui.delegatedactions;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;

// implement basic finishing of the activity
public class FinishDelegatedUIAction implements ParcelableDelegatedUIAction<MibetroUiContext> {
    private final Intent _data;
    // addressed navigation is intended for finishing the stack up to the point when addressed navigation is possible
    private final CompoundNavigation _addressedAction;

    private FinishDelegatedUIAction() {
        this(null, null);
    }

    private FinishDelegatedUIAction(Intent data) {
        this(data, null);
    }

    private FinishDelegatedUIAction(CompoundNavigation addressedAction) {
        this(null, addressedAction);
    }

    private FinishDelegatedUIAction(Intent data, CompoundNavigation addressedAction) {
        _data = data;
        _addressedAction = addressedAction;
    }

    private FinishDelegatedUIAction(@NonNull ParcelReader src) {
        _data = src.readParcelable();
        _addressedAction = src.readMibetroParcelable();
    }

    public static FinishDelegatedUIAction finishWithOk() {
        return new FinishDelegatedUIAction();
    }

    public static FinishDelegatedUIAction finishWithData(Intent data) {
        return new FinishDelegatedUIAction(data);
    }

    public static FinishDelegatedUIAction finishWithAddressedAction(CompoundNavigation command) {
        return new FinishDelegatedUIAction(command);
    }

    @Override
    public void showUI(MibetroUiContext uiContext) {
        // With both fields null, as created by finishWithOk, the plain finishWithOk branch runs.
        if (_addressedAction != null) {
            uiContext.applyCompoundNavigation(_addressedAction);
        } else if (_data != null) {
            uiContext.finishWithOk(_data);
        } else {
            uiContext.finishWithOk();
        }
    }

    @Override
    public void writeToParcel(ParcelWriter dest) {
        // Written data first, with flags 0, then the action, the same order the reader constructor
        // reads them.
        dest.writeParcelable(_data, 0);
        dest.writeMibetroParcelable(_addressedAction);
    }
}
