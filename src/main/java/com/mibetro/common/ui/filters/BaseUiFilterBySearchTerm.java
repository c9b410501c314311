/*
 * Implements a text search filter that inflates a search field and an optional button, and
 * searches when the keyboard search action or the button fires. Both routes go through doSearch.
 * doSearch skips work while the hosting list screen is not resumed, and it drops a repeat of the
 * same term made shortly after the last search. The filter works only inside a
 * FilteredListUiContext and registers its field there for keyboard hiding. detachUI unregisters
 * the field, so it must follow createFilterViewImpl.
 */
package com.mibetro.common.ui.filters;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.Tools;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.FilteredListUiContext;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.TextInputEditText;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterBySearchTerm;
import com.mibetro.common.utils.tools.UITools;
import com.mibetro.enterprise.R;

import timber.log.Timber;

public abstract class BaseUiFilterBySearchTerm extends BaseUiFilterByPattern {
    // Searches with an unchanged value within this interval are skipped
    private static final long SKIP_SEARCH_DELAY = Math.min(1000, 1500);
    protected final DataFilterBySearchTerm _dataFilter;
    protected TextInputEditText _inputField;
    protected FilteredListUiContext<?, ?> _searchActivity;
    /**
     * Starts at 0, so the first search is normally not treated as a repeat.
     */
    private long _lastSearchTime = 0;
    private View _uiView;

    public BaseUiFilterBySearchTerm(DataFilterBySearchTerm dataFilter, LS placeholder) {
        super(dataFilter, placeholder);
        _dataFilter = dataFilter;
    }

    @Override
    public boolean isActive() {
        return _dataFilter.isActive();
    }

    @Override
    public TextFilterViewInfo createFilterViewImpl(final MibetroUiContext uiContext, LayoutInflaterWrapper inflater, ViewGroup container) {
        // Any other context fails fast here, because doSearch and detachUI depend on the list
        // context's resume state and its keyboard-view registry.
        if (!(uiContext instanceof FilteredListUiContext)) {
            throw new IllegalStateException("UIFilterByName is used on non-BaseFilteredListActivity " + uiContext);
        }
        _searchActivity = (FilteredListUiContext<?, ?>) uiContext;
        _uiView = inflater.inflate(R.layout.component_search_filter, container, false);
        _inputField = _uiView.findViewById(R.id.search_filter_edit_text);
        _inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Only the search action is consumed. Returning false for other actions lets the
                // field handle them as usual.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    UITools.removeFocusAndHideKeyboard(v);
                    doSearch();
                    return true;
                } else {
                    return false;
                }
            }
        });
        _searchActivity.addHideKeyboardView(_inputField);
        final Button searchButton = _uiView.findViewById(R.id.search_filter_search_btn);
        searchButton.setVisibility(isSearchButtonNeeded() ? View.VISIBLE : View.GONE);
        searchButton.setText(2131820752);
        searchButton.setOnClickListener(new SafeClickListener() {

            @Override
            public void handle() {
                doSearch();
            }
        });
        // The adapter hides the field's type from the base class. setItalicHint maps to a plain
        // setHint.
        return new TextFilterViewInfo(_uiView, getEditTextAdapter(_inputField));
    }

    private UIFilterEditTextAdapter getEditTextAdapter(final TextInputEditText inputField) {
        return new UIFilterEditTextAdapter() {
            @Override
            public void setText(String text) {
                inputField.setText(text);
            }

            @Override
            public String getStringValue() {
                return inputField.getStringValue();
            }

            @Override
            public void setSelection(int selection) {
                inputField.setSelection(selection);
            }

            @Override
            public int getCursorPositionForUiState() {
                return inputField.getCursorPositionForUiState();
            }

            @Override
            public void setItalicHint(String hint) {
                inputField.setHint(hint);
            }
        };
    }

    public void removeView(ViewGroup container) {
        container.removeView(_uiView);
    }


    @Override
    public void detachUI() {
        super.detachUI();
        // Runs after super.detachUI and needs _searchActivity still set, so calling detachUI
        // twice, or before the view was created, throws NullPointerException.
        _searchActivity.removeHideKeyboardView(_inputField);
        _inputField = null;
        _searchActivity = null;
    }

    public View getInputField() {
        return _inputField;
    }

    public abstract boolean isSearchButtonNeeded();

    public abstract void doSearchImpl();

    public final void doSearch() {
        if (_searchActivity == null || !_searchActivity.isUiResumed()) {
            Timber.i("Skip search on non-resumed activity %s",
                    _searchActivity != null ? _searchActivity.getClass().getSimpleName() : "null");
            return;
        }
        // Capturing the value before readFromUI lets the check below tell whether the text
        // changed.
        final String oldValue = getDataHolder().getValue();
        readFromUI(); // Ensure data holder contains current UI state
        final String newValue = getDataHolder().getValue();
        final long sinceLastSearch = CurrentTimeProvider.currentLocalTime() - _lastSearchTime;
        // Example: "abc" searched at 5000 and again at 5800 gives a delta of 800, so the second
        // search is skipped; at 6200 the delta is 1200 and it runs. Math.abs also treats a clock
        // that moved back by up to 1000 as recent. A skipped search does not update
        // _lastSearchTime.
        if (Tools.isEqualSafe(oldValue, newValue) && Math.abs(sinceLastSearch) <= SKIP_SEARCH_DELAY) {
            Timber.i("Skip duplicated search time delta = %s", sinceLastSearch);
        } else {
            _lastSearchTime = CurrentTimeProvider.currentLocalTime();
            _dataFilter.setEnabledFromUi(true);
            doSearchImpl();
        }
    }
}
