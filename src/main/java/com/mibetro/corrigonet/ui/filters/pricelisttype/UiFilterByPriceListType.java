/*
 * Shows the price list type filter as a native button whose text is the selected info's label.
 * Clicking the filter row opens a pick list of the data filter's two choices. A pick writes the
 * chosen info into the data holder, refreshes the button, then revalidates filters and reloads the
 * list, so the new selection reaches the online filter generator. The button exists only between
 * createFilterView and detachUI.
 */
package com.mibetro.corrigonet.ui.filters.pricelisttype;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.dialogs.PersistentPickListDialog;
import com.mibetro.common.ui.filters.SimpleUiFilterWithNonText;
import com.mibetro.common.ui.filters.UiFilter;

public class UiFilterByPriceListType extends SimpleUiFilterWithNonText<FilterByPriceListTypeDataHolder> {
    private Button _field;
    private final DataFilterByPriceListType _dataFilter;

    public UiFilterByPriceListType(DataFilterByPriceListType dataFilter) {
        super(dataFilter);
        _dataFilter = dataFilter;
    }

    @Override
    public View createFilterView(MibetroUiContext uiContext, LayoutInflaterWrapper inflater, ViewGroup container) {
        _field = FieldFactory.getNativeButton(container);
        return _field;
    }

    @Override
    public void detachUI() {
        super.detachUI();
        _field = null;
    }

    /**
     * Requires that createFilterView has run and detachUI has not run since, because _field is
     * dereferenced.
     */
    @Override
    public void fillUI(MibetroUiContext uiContext, FilterByPriceListTypeDataHolder dataHolder) {
        _field.setText(uiContext.getString(dataHolder.getValue().getDisplayableName()));
    }

    @Override
    public LS getValueImpl(FilterByPriceListTypeDataHolder dataHolder) {
        // Returns the same label that fillUI resolves into the button text.
        return dataHolder.getValue().getDisplayableName();
    }

    @Override
    public UiFilter.ListItemClickListener getListItemClickListener(final MibetroUiContext uiContext) {
        // The holder is captured once, when the listener is built, so every later pick writes into
        // this same object.
        final FilterByPriceListTypeDataHolder dataHolder = getDataHolder();
        return new UiFilter.ListItemClickListener() {
            public void onClick() {
                // The dialog title is the data filter's label, and its items come from
                // getAvailableValues in merge-then-specialty order.
                uiContext.showDialog(PersistentPickListDialog.createDialog(_dataFilter.getUiLabel(),
                        _dataFilter.getAvailableValues(),
                        new PersistentPickListDialog.OnItemClickListener<BaseActivity, PriceListTypeInfo>() {
                            public void onClick(BaseActivity context, PriceListTypeInfo selected) {
                                // The value is set first so that both fillUI and the reload see
                                // the new selection.
                                dataHolder.setValue(selected);
                                fillUI(context, dataHolder);
                                validateFiltersAndReloadList();
                            }
                        }));
            }
        };
    }

}
