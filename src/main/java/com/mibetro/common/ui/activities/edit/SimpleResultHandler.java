package com.mibetro.common.ui.activities.edit;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

/**
 * Base for result handlers without state. The reader constructor reads nothing and writeToParcel
 * writes nothing, so a subclass with fields overrides both and calls super first.
 */
public abstract class SimpleResultHandler<ResultT> implements ResultHandler<ResultT> {

    public SimpleResultHandler() {
    }

    public SimpleResultHandler(ParcelReader reader) {
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
    }
}
