/*
 * Cancels the UI context's action mode when a click arrives during it, and then runs handleImpl
 * only if proceedAfterCancel was set; outside action mode handleImpl runs directly. Because handle
 * is final, subclasses cannot skip the action-mode check.
 */
package com.mibetro.common.ui.controls;

import com.mibetro.common.ui.core.MibetroUiContext;

public abstract class ActionModeAwareClickListener extends SafeClickListener {

    private final MibetroUiContext _uiContext;

    private final boolean _proceedAfterCancel;

    public ActionModeAwareClickListener(final MibetroUiContext uiContext, final boolean proceedAfterCancel) {
        _uiContext = uiContext;
        _proceedAfterCancel = proceedAfterCancel;
    }

    @Override
    public final void handle() {
        if (_uiContext.isInActionMode()) {
            _uiContext.cancelActionMode();
            if (!_proceedAfterCancel) {
                return;
            }
        }
        handleImpl();
    }

    public abstract void handleImpl();

}
