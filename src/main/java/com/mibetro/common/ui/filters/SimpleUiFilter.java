/*
 * Base for filters that keep their state in a FilterDataHolder owned by a SimpleDataFilter and
 * show it in one view. The label, editor title, request code, data holder, enabled flag and active
 * state are all read from or written to that data filter. Subclasses supply the view, the shown
 * value, reading from the view and validation through the overloads that take the data holder. The
 * final public methods fetch the current data holder and pass it on to those overloads. createUI
 * must run before fillUI, because fillUI uses the view that createUI stores, and detachUI drops
 * it.
 */
package com.mibetro.common.ui.filters;

import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;

public abstract class SimpleUiFilter<DataHolder extends FilterDataHolder>
        implements UiFilter {
    protected final String TAG = getClass().getSimpleName();
    private final SimpleDataFilter<DataHolder> _dataFilter;
    /**
     * This holds the view created by createUI, and it is null after detachUI.
     */
    private View _uiView;

    public SimpleUiFilter(SimpleDataFilter<DataHolder> dataFilter) {
        _dataFilter = dataFilter;
    }

    @Override
    public final LS getDisplayableName() {
        return _dataFilter.getUiLabel();
    }

    public LS getEditorScrTitle() {
        return _dataFilter.getEditorScrTitle();
    }

    @Override
    public final LS getValue() {
        return getValueImpl(getDataHolder());
    }

    public abstract LS getValueImpl(DataHolder filterDataHolder);

    @Override
    public View createUI(MibetroUiContext uiContext, LayoutInflaterWrapper inflaterWrapper,
            ViewGroup parent, boolean animateLayoutChanges) {
        final View uiView = createFilterView(uiContext, inflaterWrapper, parent);
        _uiView = uiView;
        // The view starts hidden, and fillUI shows it only while the data filter is active.
        uiView.setVisibility(View.GONE);
        // The view is added to parent only when animateLayoutChanges is true; otherwise it is just
        // returned.
        if (animateLayoutChanges) {
            parent.addView(uiView);
        }
        return uiView;
    }

    public abstract View createFilterView(MibetroUiContext uiContext, LayoutInflaterWrapper inflaterWrapper,
            ViewGroup parent);

    @Override
    public void detachUI() {
        _uiView = null;
    }

    @Override
    public final DataHolder getDataHolder() {
        return _dataFilter.getDataHolder();
    }

    public final void setDataHolder(DataHolder dataHolder) {
        _dataFilter.setDataHolder(dataHolder);
    }

    @Override
    public final void validate(ValidationMessageBuilder messageBuilder) {
        validate(getDataHolder(), messageBuilder);
    }

    /**
     * By default no messages are added, and subclasses override this to report problems.
     */
    public void validate(DataHolder dataHolder, ValidationMessageBuilder messageBuilder) {
    }

    @Override
    public final boolean isEmpty() {
        return getDataHolder().isEmpty();
    }

    public int getEditorRequestCode() {
        return _dataFilter.getEditorRequestCode();
    }

    @Override
    public void setEnabledFromUi(Boolean enabledFromUi) {
        _dataFilter.setEnabledFromUi(enabledFromUi);
    }

    @Override
    public boolean isEnoughForRequest() {
        return true;
    }

    @Override
    public final void clear() {
        getDataHolder().clear();
    }

    @Override
    public final void readFromUI() {
        readFromUI(getDataHolder());
    }

    public abstract void readFromUI(DataHolder dataHolder);

    @Override
    public final void fillUI(MibetroUiContext uiContext, boolean animateVisibilityChanges) {
        View uiView = _uiView;
        // Visibility follows the data filter's active state on every fill.
        uiView.setVisibility(_dataFilter.isActive() ? View.VISIBLE : View.GONE);
        DataHolder dataHolder = getDataHolder();
        if (dataHolder == null) {
            throw new IllegalStateException("Filter DataHolder is null in fillUI for " + this);
        }
        fillUI(uiContext, dataHolder);
        // The click handler is set only when animateVisibilityChanges is true. A null listener
        // from getListItemClickListener removes any handler set on the view.
        if (animateVisibilityChanges) {
            final ListItemClickListener listItemClickListener = getListItemClickListener(uiContext);
            uiView.setOnClickListener(listItemClickListener == null ? null : new SafeClickListener() {
                @Override
                public void handle() {
                    listItemClickListener.onClick();
                }
            });
        }
    }

    public abstract void fillUI(MibetroUiContext uiContext, DataHolder dataHolder);

    @Override
    public ListItemClickListener getListItemClickListener(final MibetroUiContext uiContext) {
        // By default there is no listener, so fillUI leaves the view without a click handler.
        return null;
    }
}
