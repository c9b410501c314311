/*
 * Navigation whose target is the UI context of one exact class, given at construction and carried
 * through the parcel as a serialized class object.
 */
package com.mibetro.common.ui.delegatedactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;

public abstract class BaseSimpleTargetNavigation implements CompoundNavigation {
    private final Class<? extends MibetroUiContext> _targetUiContextClass;

    public BaseSimpleTargetNavigation(Class<? extends MibetroUiContext> clazz) {
        // The class is the only state and is required, because every target check compares against
        // it.
        if (clazz == null) throw new IllegalArgumentException("targetUiContextClass is null");
        _targetUiContextClass = clazz;
    }

    public BaseSimpleTargetNavigation(ParcelReader reader) {
        //noinspection unchecked
        _targetUiContextClass =
                reader.readSerializedClassObject();
    }

    @Override
    public void writeToParcel(ParcelWriter destination) {
        destination.writeSerializedClassObject(_targetUiContextClass);
    }

    @Override
    public final boolean isTargetUiContext(MibetroUiContext context) {
        // Exact class equality, not instanceof, so a subclass of the target class does not match.
        return context.getClass() == _targetUiContextClass;
    }
}
