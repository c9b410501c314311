/*
 * Holds the state of a yes/no filter: the current selection and the value that counts as no filter
 * at all. The UI changes the selection through setCurrentSelection. clear resets it to the empty
 * value, and isEmpty compares it with that value. Both values travel through parcels, while JSON
 * carries only the current selection, as a boolean.
 */
package com.mibetro.corrigonet.ui.filters.yesno;

import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.state.UiStateParseException;

public class FilterByYesNoDataHolder extends FilterDataHolder {
  /**
   * Value that marks the filter as inactive; clear restores it and isEmpty compares against it.
   */
  private YesNo _emptyValue;
  private YesNo _currentSelection;

  public FilterByYesNoDataHolder(YesNo emptyValue, YesNo defaultValue) {
    _emptyValue = emptyValue;
    _currentSelection = defaultValue;
  }

  /**
   * Shorthand where the default is also the empty value, so a new holder starts out empty.
   */
  public FilterByYesNoDataHolder(YesNo defaultValue) {
    this(defaultValue, defaultValue);
  }

  /**
   * Reads in the same order writeToParcel writes: superclass data, then the empty value, then the
   * selection. Changing one order without the other restores the wrong fields.
   */
  public FilterByYesNoDataHolder(ParcelReader in) {
    super(in);
    _emptyValue = (YesNo) in.readSerializable();
    _currentSelection = (YesNo) in.readSerializable();
  }

  @Override
  public void writeToParcel(ParcelWriter out) {
    super.writeToParcel(out);
    out.writeSerializable(_emptyValue);
    out.writeSerializable(_currentSelection);
  }

  @Override
  public void fillJson(JsonNodeWriter out) {
    super.fillJson(out);
    // Only the selection is stored, under the key "value". The empty value comes from the
    // constructor and is not part of the JSON state.
    out.put("value", _currentSelection.toBoolean());
  }

  @Override
  public void updateFromJson(JsonNodeParser in) throws UiStateParseException {
    super.updateFromJson(in);
    _currentSelection = YesNo.fromBoolean(in.getBoolean("value"));
  }

  public YesNo getCurrentSelection() {
    return _currentSelection;
  }

  public void setCurrentSelection(YesNo currentSelection) {
    _currentSelection = currentSelection;
  }

  @Override
  public void clear() {
    _currentSelection = _emptyValue;
  }

  @Override
  public boolean isEmpty() {
    // Compares enum constants by identity. With an empty value of NO, a selection of NO reports
    // empty and YES does not.
    return _currentSelection == _emptyValue;
  }

}
