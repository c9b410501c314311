/*
 * Shows a yes/no filter as a labelled switch and keeps it in step with the filter's holder.
 * createFilterView builds the switch, and fillUI copies the holder's selection into it. The
 * switch's listener writes the user's changes back to the holder, then triggers validation and a
 * list reload. detachUI drops the view, so fillUI needs a fresh createFilterView after each
 * detach.
 */
package com.mibetro.corrigonet.ui.filters.yesno;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.DefaultSwitchFieldLayout;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.filters.SimpleUiFilterWithNonText;

public class UiFilterByYesNo<DataHolderT extends FilterByYesNoDataHolder> extends SimpleUiFilterWithNonText<DataHolderT> {

  private DefaultSwitchFieldLayout _field;
  /**
   * Kept in a single field so fillUI can remove and re-add the same listener object.
   */
  private final CompoundButton.OnCheckedChangeListener _changeListener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
      onChangeValue(YesNo.fromBoolean(checked));
    }
  };
  private SimpleDataFilter<DataHolderT> _dataFilter;

  public UiFilterByYesNo(SimpleDataFilter<DataHolderT> filter) {
    super(filter);
    _dataFilter = filter;
  }

  @Override
  public View createFilterView(final MibetroUiContext uiContext, LayoutInflaterWrapper inflater, final ViewGroup viewGroup) {
    _field = FieldFactory.getDefaultSwitchField(viewGroup);
    _field.setLabel(_dataFilter.getUiLabel());
    return _field;
  }

  private void onChangeValue(YesNo onOff) {
    final DataHolderT dataHolder = getDataHolder();
    // Ignores values equal to the current one, so the list reloads only on a real change.
    if (onOff != dataHolder.getCurrentSelection()) {
      dataHolder.setCurrentSelection(onOff);
      validateFiltersAndReloadList();
    }
  }

  @Override
  public void detachUI() {
    super.detachUI();
    // Releases the view reference; fillUI needs createFilterView to run again before it can be
    // used.
    _field = null;
  }

  @Override
  public void fillUI(final MibetroUiContext uiContext, final DataHolderT dataHolder) {
    // Detaches the listener while setting the switch, so restoring state from the holder is not
    // treated as a user change that reloads the list.
    _field.removeOnChangeListener(_changeListener);
    _field.setChecked(dataHolder.getCurrentSelection().toBoolean());
    _field.addOnChangeListener(_changeListener);
  }

  @Override
  public LS getValueImpl(DataHolderT dataHolder) {
    return dataHolder.getCurrentSelection().getDisplayableName();
  }

}
