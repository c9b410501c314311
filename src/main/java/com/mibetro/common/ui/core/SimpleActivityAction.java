/*
 * Base for parcelable actions without state: writeToParcel writes nothing and the ParcelReader
 * constructor reads nothing, so subclasses holding fields need to override both.
 */
package com.mibetro.common.ui.core;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public abstract class SimpleActivityAction<ActivityT extends MibetroUiContext> implements ParcelableActivityAction<ActivityT> {

    public SimpleActivityAction() {
    }

    public SimpleActivityAction(ParcelReader parcelReader) {
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
    }

}
