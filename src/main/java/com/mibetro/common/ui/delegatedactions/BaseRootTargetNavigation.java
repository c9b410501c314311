/*
 * Navigation whose target is whichever UI context reports itself as the root activity of the
 * stack. It keeps no state, so the parcel constructor and writeToParcel read and write nothing.
 */
package com.mibetro.common.ui.delegatedactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;

public abstract class BaseRootTargetNavigation implements CompoundNavigation {

    public BaseRootTargetNavigation() {
    }

    public BaseRootTargetNavigation(final ParcelReader reader) {
    }

    @Override
    public void writeToParcel(final ParcelWriter destination) {
    }

    @Override
    public final boolean isTargetUiContext(MibetroUiContext context) {
        return context.isRootStackActivity();
    }
}
