/*
 * Holds the filter's current Scope selection through the generic id-based holder, and supplies a
 * blank Scope whenever that holder needs a new instance.
 */
package com.mibetro.corrigonet.ui.filters.scope;

import androidx.annotation.NonNull;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.data.ObjectWithIdDataHolder;

public class ScopeDataFilterDataHolder extends ObjectWithIdDataHolder<Scope> {

    public ScopeDataFilterDataHolder() {
    }

    public ScopeDataFilterDataHolder(ParcelReader in) {
        super(in);
    }

    @NonNull
    @Override
    public Scope createEmptyObjectWithId() {
        return new Scope();
    }

}
