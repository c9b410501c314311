/*
 * Links a filter to its editor screen: one method builds the intent that opens the screen, and the
 * other applies the screen's result back to the filter.
 */
package com.mibetro.common.ui.filters;

import android.content.Intent;

import com.mibetro.common.ui.core.MibetroUiContext;

public interface UiFilterEditor<FilterT extends UiFilterWithEditor> {

    public Intent createEditIntent(FilterT filter, MibetroUiContext uiContext, boolean isResumed);

	public void handleEditResult(final FilterT filter, Intent data);
}
