/*
 * Kinds of task, each tied to a resource id whose text getUiText() returns as an LS.
 */
package com.mibetro.common.ui.asynctask;

import com.mibetro.common.localization.LS;

public enum AsyncTaskKind {
    LOAD(2131821192),
    DOWNLOAD(2131821191),
    SAVE(2131821193);

    AsyncTaskKind(int uiTextResId) {
        _uiTextResId = uiTextResId;
    }

    private final int _uiTextResId;

    public LS getUiText() {
        return LS.fromResId(_uiTextResId);
    }
}
