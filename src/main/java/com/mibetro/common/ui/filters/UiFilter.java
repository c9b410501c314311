package com.mibetro.common.ui.filters;

import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.AbstractSafeClickListener;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;

/**
 * A filter row's lifecycle: createUI, then fillUI and readFromUI as needed, and detachUI. createUI
 * must run again before fillUI after a detach.
 */
public interface UiFilter extends Displayable {
    /**
     * @return LS with user-visible value for current filter.
     */
    public LS getValue();

    /**
     * @param parent               parent view for all filter subviews
     * @param animateLayoutChanges true if the created view should be added to parent
     */
    public View createUI(MibetroUiContext uiContext, LayoutInflaterWrapper inflater,
                         ViewGroup parent, boolean animateLayoutChanges);

    /**
     * Detach UI and makes internal links to UI empty in order to save memory.
     */
    public void detachUI();

    /**
     * @return updated data holder
     */
    public FilterDataHolder getDataHolder();

    /**
     * Fills UI by data holder
     */
    public void fillUI(MibetroUiContext uiContext, boolean animateVisibilityChanges);

    /**
     * Makes all user selections in UI affect filter data holder
     */
    public void readFromUI();

    /**
     * Validates filter
     */
    public void validate(ValidationMessageBuilder messageBuilder);

    /**
     * True when the filter holds no value. SimpleUiFilter delegates this to its data holder.
     */
    public boolean isEmpty();

    /**
     * True if filter is enough by itself, to get non-empty result.
     */
    public boolean isEnoughForRequest();

    /**
     * Resets filter value to initial, empty one
     */
    public void clear();

    void setEnabledFromUi(Boolean enabledFromUi);

    /**
     * Returning null leaves the row without a click handler.
     */
    ListItemClickListener getListItemClickListener(MibetroUiContext uiContext);

    public interface ListItemClickListener {
        public void onClick();
    }

    /**
     * Routes onClick through AbstractSafeClickListener with a null argument. Subclasses implement
     * only the no-argument handle().
     */
    public abstract class SafeListItemClickListener extends AbstractSafeClickListener<Void>
            implements ListItemClickListener {
        @Override
        public void onClick() {
            onAbstractClick(null);
        }

        @Override
        public final void handle(Void v) {
            handle();
        }

        public abstract void handle();
    }
}
