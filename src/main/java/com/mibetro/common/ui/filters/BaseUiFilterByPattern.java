/*
 * Serves as the base for filters whose value is a text pattern, binding the filter's data holder
 * to an edit field through a small adapter interface. createFilterView must run first, because it
 * builds the view info that fillUI and readFromUI use, and detachUI drops it again. fillUI
 * restores text, cursor and visibility, while readFromUI stores text and cursor. validate adds a
 * warning for a one-character pattern.
 */
package com.mibetro.common.ui.filters;

import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.data.FilterBySearchPatternDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;

import timber.log.Timber;

public abstract class BaseUiFilterByPattern extends SimpleUiFilter<FilterBySearchPatternDataHolder> {

    private TextFilterViewInfo _viewInfo;
    private final LS _placeholder;

    public BaseUiFilterByPattern(
            SimpleDataFilter<FilterBySearchPatternDataHolder> dataFilter,
            LS placeholder) {
        super(dataFilter);
        _placeholder = placeholder;
    }

    @Override
    public void detachUI() {
        super.detachUI();
        // After this, fillUI and readFromUI throw NullPointerException until createFilterView runs
        // again.
        _viewInfo = null;
    }

    @Override
    public void fillUI(MibetroUiContext uiContext, FilterBySearchPatternDataHolder dataHolder) {

        _viewInfo.editText.setText(StringTools.stringOrEmpty(dataHolder.getValue()));
        final int cursorPos = dataHolder.getCursorPosition();
        // A stored position of -1 is logged and skipped instead of being passed to setSelection,
        // so the cursor stays where setText left it.
        if (cursorPos == -1) {
            Timber.e(TAG, "Trying to restore invalid cursor position -1 for filter '" +
                    uiContext.getString(getDisplayableName()) + "'");
        } else {
            _viewInfo.editText.setSelection(cursorPos);
        }
        // An inactive filter is set to GONE, not INVISIBLE, so it takes no layout space.
        _viewInfo.container.setVisibility(isActive() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void readFromUI(FilterBySearchPatternDataHolder dataHolder) {
        dataHolder.setValue(_viewInfo.editText.getStringValue(), _viewInfo.editText.getCursorPositionForUiState());
    }

    @Override
    public final View createFilterView(MibetroUiContext uiContext, LayoutInflaterWrapper inflater, ViewGroup container) {
        _viewInfo = createFilterViewImpl(uiContext, inflater, container);
        // A null placeholder falls back to a fixed string resource.
        final LS placeholder = _placeholder != null ? _placeholder : LS.fromResId(2131820752);
        _viewInfo.editText.setItalicHint(uiContext.getString(placeholder));
        return _viewInfo.container;
    }

    @Override
    public void validate(FilterBySearchPatternDataHolder dataHolder, ValidationMessageBuilder messageStore) {
        super.validate(dataHolder, messageStore);
        if (isActive() && isValidateMinLength()) {
            final String value = dataHolder.getValue();
            // Only a non-empty value shorter than two characters warns. For example, "a" adds the
            // warning, while "" and "ab" pass.
            if (!StringTools.isEmpty(value) && value.length() < 2) {
                messageStore.addWarning(2131821400);
            }
        }
    }

    /**
     * Subclasses can return false to turn the short-pattern warning off.
     */
    public boolean isValidateMinLength() {
        return true;
    }

    @Override
    public LS getValueImpl(FilterBySearchPatternDataHolder dataHolder) {
        return LS.fromString(dataHolder.getValue());
    }

    public abstract TextFilterViewInfo createFilterViewImpl(MibetroUiContext uiContext, LayoutInflaterWrapper inflater, ViewGroup container);

    public abstract boolean isActive();

    public interface UIFilterEditTextAdapter {

        void setText(String text);

        String getStringValue();

        void setSelection(int selection);

        int getCursorPositionForUiState();

        void setItalicHint(String hint);

    }

    /**
     * Pairs the root view that fillUI shows or hides with the adapter used to read and write its
     * text.
     */
    public static class TextFilterViewInfo {

        public final View container;

        public final UIFilterEditTextAdapter editText;

        public TextFilterViewInfo(View container, UIFilterEditTextAdapter editText) {
            this.container = container;
            this.editText = editText;
        }
    }

}
