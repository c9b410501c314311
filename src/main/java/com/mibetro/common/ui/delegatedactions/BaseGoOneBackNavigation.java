/*
 * Navigation that targets any activity other than the first one it is asked about, so it steps
 * back one activity. On the first call fragments are skipped, the first activity is remembered and
 * rejected, and any other context type throws; after that, every context that is not that activity
 * is a target. Only the first-call flag is parcelled, so after restoring with the flag false the
 * remembered activity is null.
 */
package com.mibetro.common.ui.delegatedactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.fragments.BaseFragment;

public abstract class BaseGoOneBackNavigation implements CompoundNavigation {
    private boolean _isFirstCall = true;
    private MibetroUiContext _initialActivity = null;


    public BaseGoOneBackNavigation() {
    }

    public BaseGoOneBackNavigation(final ParcelReader reader) {
        _isFirstCall = reader.readBool();
    }

    @Override
    public void writeToParcel(final ParcelWriter parcel) {
        parcel.writeBool(_isFirstCall);
    }


    @Override
    public final boolean isTargetUiContext(final MibetroUiContext context) {
        if (_isFirstCall) {
            if (context instanceof BaseFragment)
                return false;
            if (context instanceof BaseActivity) {
                // The first activity seen is the one to step back from.
                _isFirstCall = false;
                _initialActivity = context;
                return false;
            } else {
                throw new IllegalArgumentException("invalid ui context");
            }
        } else {
            // Compared by reference, so only that same activity instance is excluded.
            return context != _initialActivity;
        }
    }
}
