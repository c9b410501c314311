/*
 * Navigation whose target is either an activity of one exact class or the root activity of the
 * stack, so a root stack activity counts as a target even when it is not of that class. The class
 * is given at construction and carried through the parcel as a serialized class object.
 */
package com.mibetro.common.ui.delegatedactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.common.ui.core.MibetroUiContext;

public abstract class BaseSimpleTargetOrRootNavigation implements CompoundNavigation {
    private final Class<? extends MibetroActivity> _targetActivityClass;

    public BaseSimpleTargetOrRootNavigation(final Class<? extends MibetroActivity> clazz) {
        // Null is rejected here; the class is the only state and is what writeToParcel stores.
        if (clazz == null) throw new IllegalArgumentException("targetActivityClass is null");
        _targetActivityClass = clazz;
    }

    public BaseSimpleTargetOrRootNavigation(final ParcelReader reader) {
        //noinspection unchecked
        _targetActivityClass =
                reader.readSerializedClassObject();
    }

    @Override
    public void writeToParcel(final ParcelWriter destination) {
        destination.writeSerializedClassObject(_targetActivityClass);
    }

    @Override
    public final boolean isTargetUiContext(final MibetroUiContext context) {
        // Exact class match, not instanceof, so a subclass of the target class matches only if it
        // is the root stack activity.
        return context.getClass() == _targetActivityClass
                || context.isRootStackActivity();
    }
}
