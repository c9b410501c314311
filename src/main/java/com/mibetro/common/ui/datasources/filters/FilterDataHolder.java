package com.mibetro.common.ui.datasources.filters;

import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.jcservice.UiStateType;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.state.UiStateDependencyId;
import com.mibetro.common.ui.state.UiStateParseException;

import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject;

import java.util.List;
import java.util.Map;

/**
 * Data holder for UI filter. Its purpose is to capture/transfer filter
 * state between persistent form of filter and transient form (UI filter).
 */
public abstract class FilterDataHolder implements MibetroParcelable, UiStateType
{
    public FilterDataHolder() { }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing. A subclass overriding one must
     * override the other to keep the parcel stream aligned.
     */
    public FilterDataHolder( ParcelReader in ) { }

    /**
     * If filter doesn't affect to result set return 'true'
     *
     * @return <c>true</c> if filter has no criteria set
     *         otherwise <c>false</c>
     */
    public abstract boolean isEmpty();

    public void writeToParcel( ParcelWriter dest ) { }

    /**
     * Clears state of filter
     */
    public abstract void clear();

    /**
     * The JSON and dependency hooks default to doing nothing. A holder that doesn't override them
     * carries no state through JSON.
     */
    @Override
    public void updateFromJson( JsonNodeParser node ) throws UiStateParseException
    {

    }

    @Override
    public void fillJson( JsonNodeWriter node )
    {

    }

    @Override
    public void fillDependencyIds(List<UiStateDependencyId> ids) { }

    @Override
    public void fillDependencyObjects(List<OrmUiStateDependencyObject> objects) { }

    @Override
    public void updateFromDependencyObjects(Map<UiStateDependencyId, OrmUiStateDependencyObject> objectsById) { }
}
