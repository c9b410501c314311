/*
 * Holds an ordered list of UiFilter objects and forwards create, fill, read, clear and detach
 * calls to every filter in insertion order. validate collects each filter's messages and, when
 * enforcement is on, warns if no filter has data that is enough for a request. handleEditResult
 * offers an editor result to the filters that have editors until one of them claims it.
 */
package com.mibetro.common.ui.filters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;

import java.util.ArrayList;
import java.util.List;

public class UIFiltersList {
    private final List<UiFilter> _filters = new ArrayList<>();
    /**
     * When true, validate warns if no filter is both non-empty and enough for a request; it is
     * false by default.
     */
    private boolean _enforceNonEmpty = false;

    /**
     * @return list of all ui filters
     */
    public List<UiFilter> getFilters() {
        return _filters;
    }

    public boolean isEnforceNonEmpty() {
        return _enforceNonEmpty;
    }

    public void setEnforceNonEmpty(boolean enforceNonEmpty) {
        _enforceNonEmpty = enforceNonEmpty;
    }

    public void addFilter(UiFilter filter) {
        _filters.add(filter);
    }

    /**
     * Creates the UI of every filter.
     *
     * @return always null
     */
    public View createUI(MibetroUiContext uiContext, ViewGroup parent, boolean animateLayoutChanges) {
        for (UiFilter filter : _filters) {
            // A new inflater is obtained from parent for each filter, and the view each filter
            // returns is not kept here.
            filter.createUI(uiContext, LayoutInflaterWrapper.getInstance(parent), parent, animateLayoutChanges);
        }
        return null;
    }

    public void detachUI() {
        for (UiFilter filter : _filters) {
            filter.detachUI();
        }
    }

    public void fillUI(MibetroUiContext uiContext) {
        for (UiFilter filter : _filters) {
            // animateVisibilityChanges is always true here, so each fill also refreshes every
            // filter's click handler.
            filter.fillUI(uiContext, true);
        }
    }

    public void readFromUI() {
        for (UiFilter filter : _filters) {
            filter.readFromUI();
        }
    }

    /**
     * @return true if all filters are empty
     */
    public boolean isEmpty() {
        // With no filters this returns true.
        for (UiFilter filter : _filters) {
            if (!filter.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if any filter is enough for a request by itself.
     */
    public boolean isEnoughForRequest() {
        // With no filters this returns false.
        for (UiFilter filter : _filters) {
            if (filter.isEnoughForRequest()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears all filters.
     */
    public void clear() {
        for (UiFilter filter : _filters) {
            filter.clear();
        }
    }

    public void validate(ValidationMessageBuilder messageBuilder) {
        // With no filters nothing is validated and no warning is added, even if _enforceNonEmpty
        // is set.
        if (!_filters.isEmpty()) {
            boolean hasData = false;
            for (UiFilter filter : _filters) {
                filter.validate(messageBuilder);
                // Every filter is validated, because the loop does not stop once data is found.
                // For example, with one filter that is non-empty but not enough for a request and
                // another that is empty, hasData stays false and the warning is added.
                hasData |= !filter.isEmpty() && filter.isEnoughForRequest();
            }
            if (_enforceNonEmpty && !hasData) {
                messageBuilder.addWarning(2131821401);
            }
        }
    }

    /**
     * If some filter handled the intent, returns true.
     *
     * @param requestCode request code specified for specific filter
     */
    public boolean handleEditResult(int requestCode, Intent dataIntent) {
        for (UiFilter filter : _filters) {
            if (filter instanceof UiFilterWithEditor) {
                UiFilterWithEditor filterWithEditor = (UiFilterWithEditor) filter;
                // The first filter whose request code matches handles the result, and later
                // filters are not asked.
                if (filterWithEditor.handleEditResult(requestCode, dataIntent)) {
                    return true;
                }
            }
        }
        return false;
    }

}
