/*
 * Menu-item counterpart of SafeClickListener that passes clicks to onAbstractClick. Returning
 * false leaves the click unconsumed, so normal menu handling still runs.
 */
package com.mibetro.common.ui.controls;

import android.view.MenuItem;

public abstract class SafeMenuItemClickListener extends AbstractSafeClickListener<Void> implements MenuItem.OnMenuItemClickListener {
    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        super.onAbstractClick(null);
        return false;
    }

    @Override
    public void handle(final Void data) {
        handle();
    }

    public abstract void handle();
}
