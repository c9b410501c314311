/*
 * A BaseSimpleTargetNavigation for an activity class with no forward step, so reaching the target
 * shows nothing further.
 */
package com.mibetro.common.ui.delegatedactions;

import androidx.annotation.NonNull;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;

public final class SimpleBackTargetNavigation extends BaseSimpleTargetNavigation {
    public SimpleBackTargetNavigation(Class<? extends BaseActivity> targetActivityClass) {
        super(targetActivityClass);
    }

    public SimpleBackTargetNavigation(@NonNull ParcelReader src) {
        super(src);
    }

    @Override
    public NavigationKind doForwardNavigation(MibetroUiContext uiContext) {
        // Always NoNavigation, because this class carries no forward action.
        return NavigationKind.NoNavigation;
    }
}
