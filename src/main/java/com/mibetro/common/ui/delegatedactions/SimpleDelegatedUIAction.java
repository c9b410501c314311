/*
 * Stateless base for parcelable UI actions: writeToParcel writes nothing and the reader
 * constructor reads nothing, so subclasses call super first and then handle only their own fields.
 */
package com.mibetro.common.ui.delegatedactions;

import androidx.annotation.NonNull;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;

public abstract class SimpleDelegatedUIAction<ActivityT extends MibetroUiContext> implements
        ParcelableDelegatedUIAction<ActivityT> {
    public SimpleDelegatedUIAction() {
    }

    public SimpleDelegatedUIAction(@NonNull ParcelReader src) {
    }

    @Override
    public void writeToParcel(ParcelWriter dest) {

    }

}
