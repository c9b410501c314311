package com.mibetro.common.ui.filters;

import android.content.Intent;

import com.mibetro.common.ui.core.MibetroUiContext;

/**
 * An editable ui filter. It has an editor activity to modify it.
 */
public interface UiFilterWithEditor extends UiFilter {
    /**
     * Opens this filter's editor from the given UI context.
     */
    public void showFilterEditor(MibetroUiContext activity,boolean isResumed);
    /**
     * Receives the editor activity's result together with its request code.
     */
    boolean handleEditResult(int requestCode, Intent data);
}
