package com.mibetro.common.ui.activities.edit;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.ui.core.BaseActivity;

/**
 * Receives the value confirmed on an edit screen. It travels inside the screen's config, so it is
 * parcelable and gets the editing activity when the user saves.
 */
public interface ResultHandler<ResultT> extends MibetroParcelable {
    void handleResult(BaseActivity baseActivity, ResultT result);
}
