/*
 * Shows the zip-code filter as a label-value row with a chevron and lets the user pick the radius
 * kind from a dialog. createFilterView builds the row, and fillUI puts the holder's current radius
 * label in it. A click on the list item opens a pick list of every RadiusKind. Choosing one stores
 * it in the holder and reloads the list if it differs. detachUI clears the row reference, so
 * fillUI works only between createFilterView and detachUI.
 */
package com.mibetro.corrigonet.ui.filters.zipcode;

import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.dialogs.PersistentPickListDialog;
import com.mibetro.common.ui.filters.SimpleUiFilterWithNonText;
import com.mibetro.common.ui.filters.UiFilter;
import com.mibetro.common.utils.tools.UITools;

public class UiFilterByZipCode extends SimpleUiFilterWithNonText<FilterByZipCodeDataHolder> {

  private HorizontalLabelValueIconLayout _field;
  private SimpleDataFilter<FilterByZipCodeDataHolder> _dataFilter;

  public UiFilterByZipCode(SimpleDataFilter<FilterByZipCodeDataHolder> filter) {
    super(filter);
    _dataFilter = filter;
  }

  @Override
  public View createFilterView(final MibetroUiContext uiContext, LayoutInflaterWrapper inflater, final ViewGroup viewGroup) {
    _field = FieldFactory.getHorizontalLabelValueArrowLayout(viewGroup);
    _field.setLabel(_dataFilter.getUiLabel());
    // Uses the theme's selectable item background so the row gives visual feedback when tapped.
    _field.setBackground(UITools.fetchSelectableItemBackground(uiContext.getWrappedContext()));
    return _field;
  }

  private void onChangeRadiusKind(FilterByZipCodeDataHolder.RadiusKind newValue) {
    final FilterByZipCodeDataHolder dataHolder = getDataHolder();
    // Picking the radius already in use is ignored, so it does not trigger a reload.
    if (newValue != dataHolder.getRadiusKind()) {
      dataHolder.setRadiusKind(newValue);
      validateFiltersAndReloadList();
    }
  }

  @Override
  public void detachUI() {
    super.detachUI();
    _field = null;
  }

  @Override
  public void fillUI(final MibetroUiContext uiContext, final FilterByZipCodeDataHolder dataHolder) {
    // For ZIP_CODE this label is the zip code text that RadiusKind.setZipCode stored.
    _field.setValue(dataHolder.getRadiusKind().getDisplayableName());
    _field.setChevronIconDrawable(true);
  }

  @Override
  public UiFilter.ListItemClickListener getListItemClickListener(final MibetroUiContext uiContext) {
    return new UiFilter.ListItemClickListener() {
      @Override
      public void onClick() {
        // Passes all four constants in declaration order, ZIP_CODE first. The item listener calls
        // back into this object to update the holder.
        uiContext.showDialog(PersistentPickListDialog.createEnumDialog(_dataFilter.getUiLabel(), FilterByZipCodeDataHolder.RadiusKind.values(), new PersistentPickListDialog.OnItemClickListener<BaseActivity, FilterByZipCodeDataHolder.RadiusKind>() {
          @Override
          public void onClick(BaseActivity baseActivity, FilterByZipCodeDataHolder.RadiusKind newValue) {
            onChangeRadiusKind(newValue);
          }
        }));
      }
    };
  }

  @Override
  public LS getValueImpl(FilterByZipCodeDataHolder dataHolder) {
    // Returns the same label that fillUI puts in the row.
    return dataHolder.getRadiusKind().getDisplayableName();
  }
}
