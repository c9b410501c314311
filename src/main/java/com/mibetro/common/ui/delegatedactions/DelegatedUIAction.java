package com.mibetro.common.ui.delegatedactions;

import com.mibetro.common.ui.core.MibetroUiContext;

// DelegatedUIAction is used to customize action like calling new activity or filling activity
// to be shown.
public interface DelegatedUIAction<ActivityT extends MibetroUiContext> {
    // show UI
    void showUI(ActivityT activity);
}
