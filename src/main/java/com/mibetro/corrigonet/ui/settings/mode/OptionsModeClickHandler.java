/*
 * Declares a handler taking the clicked view, plus a reset operation.
 */
package com.mibetro.corrigonet.ui.settings.mode;

import android.view.View;

public interface OptionsModeClickHandler {
    void handleClick(View view);
    void reset();
}
