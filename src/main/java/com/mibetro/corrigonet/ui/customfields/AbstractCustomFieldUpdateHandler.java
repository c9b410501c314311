/*
 * Carries one custom field's metadata, the value chosen in an editor screen and whether the edit
 * began as an add, and is parcelable so it can travel to the editor activity inside an Intent.
 * showAddOrEditScreen treats an empty current value as an add, records that in the add flag, and
 * showScreen then picks one of four editor activities from the field's data type. Each launch
 * passes this handler and REQUEST_CODE, and the editor later hands the picked value back through
 * onResult, which subclasses override to act on it.
 */
package com.mibetro.corrigonet.ui.customfields;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.staticdata.CustomFieldType;
import com.mibetro.corrigonet.ui.RequestCodes;
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder;

public abstract class AbstractCustomFieldUpdateHandler implements MibetroParcelable {
  public final static String INTENT_RESULT_HANDLER = "resultHandler";
  public final static int REQUEST_CODE = RequestCodes.EDIT_CUSTOM_FIELD;

  private final CustomFieldMetaDataHolder _metaData;
  private String _value;
  private boolean _isAddScenario;

  public AbstractCustomFieldUpdateHandler(CustomFieldMetaDataHolder metaData) {
    _metaData = metaData;
  }

  /**
   * Reads the fields in the exact order writeToParcel writes them (metadata, add flag, value), so
   * the two methods must change together; subclasses append their own fields after these.
   */
  public AbstractCustomFieldUpdateHandler(ParcelReader in) {
    _metaData = in.readMibetroParcelable();
    _isAddScenario = in.readBool();
    _value = in.readString();
  }

  @Override
  public void writeToParcel(ParcelWriter dest) {
    dest.writeMibetroParcelable(_metaData);
    dest.writeBool(_isAddScenario);
    dest.writeString(_value);
  }

  public CustomFieldMetaDataHolder getMetaData() {
    return _metaData;
  }

  public String getValue() {
    return _value;
  }

  public boolean isAddScenario() {
    return _isAddScenario;
  }

  /**
   * The base version only records the value; a subclass that overrides without calling it leaves
   * getValue unchanged.
   */
  public void onResult(MibetroUiContext context, String value) {
    _value = value;
  }

  /**
   * @param currentValue Current value
   */
  public void showAddOrEditScreen(MibetroUiContext context, String currentValue) {
    // A null or empty current value starts an add; any other text, even whitespace if StringTools
    // treats it as non-empty, opens the edit path with that text.
    if (StringTools.isEmpty(currentValue)) {
      showAddScreen(context);
    }
    else {
      showEditScreen(context, currentValue);
    }
  }

  public void showAddScreen(MibetroUiContext context) {
    // The flag is set before the activity is launched, so it is already part of the handler that
    // gets parcelled into the Intent.
    _isAddScenario = true;
    showScreen(context, "");
  }

  private void showEditScreen(MibetroUiContext context, String currentValue) {
    _isAddScenario = false;
    showScreen(context, currentValue);
  }

  @SuppressWarnings({"SuspiciousMethodCalls"})
  private void showScreen(MibetroUiContext context, String currentValue) {
    final CustomFieldMetaDataHolder fieldMetaData = getMetaData();

    // An online pick list with no items falls through every branch to the generic
    // CustomFieldActivity, while BOOL fields share the pick-list screen with PICK_LIST.
    if (CustomFieldType.ONLINE_PICK_LIST == fieldMetaData.getDataType() && fieldMetaData.isOnlinePickListHasItems()) {
      OnlinePickListCustomFieldActivity.show(context, currentValue, this, REQUEST_CODE);
    }
    else if (CustomFieldType.PICK_LIST == fieldMetaData.getDataType() || CustomFieldType.BOOL == fieldMetaData.getDataType()) {
      PickListCustomFieldActivity.show(context, currentValue, this, REQUEST_CODE);
    }
    else if (CustomFieldType.URL == fieldMetaData.getDataType()) {
      UrlCustomFieldActivity.show(context, currentValue, this, REQUEST_CODE);
    }
    else {
      CustomFieldActivity.show(context, currentValue, this, REQUEST_CODE);
    }
  }
}
