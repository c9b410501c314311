/*
 * A searchable list screen for choosing an online pick-list custom field value from items fetched
 * from the server. show packs the update handler into the Intent, and init restores it together
 * with the field metadata that the title and data source read, so init has to run before either of
 * them. The DataSource builds an OnlineCfListMessage for the field's descriptor id; that message
 * sends a "get_autocomplete_cf" request carrying the id and turns each "cf" child of the response
 * into an OnlineCfValue. A synthetic "none" header item lets the user clear the value, and tapping
 * any item passes the chosen string to the handler's onResult.
 */
package com.mibetro.corrigonet.ui.customfields;

import android.content.Intent;

import com.mibetro.common.Displayable;
import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListMessage;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder;

import java.util.ArrayList;

public class OnlinePickListCustomFieldActivity
  extends BaseFilteredListActivity<OnlinePickListCustomFieldActivity.OnlineCfValue, OnlinePickListCustomFieldActivity.DataSource, SimpleOnlineListDataHolder<OnlinePickListCustomFieldActivity.OnlineCfValue>> {

  /**
   * Null until init restores it from the Intent; title, data source and click handling all depend
   * on it.
   */
  private AbstractCustomFieldUpdateHandler _resultHandler;
  private CustomFieldMetaDataHolder _fieldMetaData;

  public static void show(MibetroUiContext context, String value,
                          AbstractCustomFieldUpdateHandler handler, int requestCode) {
    Intent intent = context.createIntent(OnlinePickListCustomFieldActivity.class);
    // The handler, including its add flag, travels to this activity in the Intent under the shared
    // INTENT_RESULT_HANDLER key.
    IntentHelper.putExtra(intent, AbstractCustomFieldUpdateHandler.INTENT_RESULT_HANDLER, handler);
    intent.putExtra("initialValue", value);
    context.startActivityForResult(intent, requestCode);
  }

  @Override
  public void init(Intent intent) {
    // The base initialisation runs first, then the handler and its metadata are restored for the
    // overrides below.
    super.init(intent);
    _resultHandler = IntentHelper.getParcelableExtra(intent, AbstractCustomFieldUpdateHandler.INTENT_RESULT_HANDLER);
    _fieldMetaData = _resultHandler.getMetaData();
  }

  @Override
  public TitleProvider<? super SimpleOnlineListDataHolder<OnlineCfValue>> getTitleProvider() {
    return StaticTitleProvider.fromLS(_fieldMetaData.getDisplayableName());
  }

  @Override
  public void onClick(OnlineCfValue item, int position) {
    // The none item maps to an empty string; with PersistentCustomFieldUpdateHandler that deletes
    // an existing value in edit mode and saves nothing in add mode.
    _resultHandler.onResult(this, item.isNone() ? "" : item.getValue());
  }

  @Override
  public OnlineCfValue getNonEmptyListHeaderItem() {
    // The header row is built fresh each time, with its text taken from the current context's
    // resources and locale.
    return OnlineCfValue.createNoneItem(getMibetroContext());
  }

  @Override
  public DataSource createDataSource(Intent intent) {
    return new DataSource(_fieldMetaData.getDescriptorId());
  }

  public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<OnlineCfValue, OnlineCfListMessage> {

    private final int _metaDataId;

    public DataSource(int metaDataId) {
      _metaDataId = metaDataId;
    }

    /**
     * Reads the id after the base class's fields, matching the order in writeToParcelBeforeFilter.
     */
    private DataSource(ParcelReader in) {
      super(in);
      _metaDataId = in.readInt();
    }

    @Override
    public void writeToParcelBeforeFilter(ParcelWriter dest) {
      super.writeToParcelBeforeFilter(dest);
      dest.writeInt(_metaDataId);
    }

    @Override
    public OnlineCfListMessage createMessage() {
      return new OnlineCfListMessage(_metaDataId);
    }

    @Override
    public DataFiltersContainer createDataFilters() {
      // A search filter is paired with isSearchAlwaysActive, so the list is always offered as a
      // searchable list.
      return DataFiltersContainer.createSearch();
    }

    @Override
    public boolean isSearchAlwaysActive() {
      return true;
    }
  }

  public static class OnlineCfListMessage extends BaseOnlineListMessage<OnlineCfValue> {

    private final int _metaDataId;

    public OnlineCfListMessage(int metaDataId) {
      // The request name is handed to the base message, which builds the rest of the request.
      super("get_autocomplete_cf");
      _metaDataId = metaDataId;
    }

    @Override
    public void fillRequest(XmlRequest ref) throws MissingLocalObjectException {
      super.fillRequest(ref);
      // The id attribute tells the server which field's values to return.
      ref.attribute("id", _metaDataId);
    }

    @Override
    public ArrayList<OnlineCfValue> parseChildren(XmlResponseElement ref) {
      // Each "cf" child becomes an OnlineCfValue filled by its parseFromXml.
      return ref.parseList(getContext().getSession(), "cf", OnlineCfValue.class);
    }
  }

  public static class OnlineCfValue implements OnlineListDataObject, Displayable {
    private String _value;
    /**
     * Tells the synthetic header apart from server values, since both keep their text in _value.
     */
    private boolean _isNone = false;

    public OnlineCfValue() {
    }

    private OnlineCfValue(ParcelReader in) {
      _value = in.readString();
    }

    public static OnlineCfValue createNoneItem(MibetroContext context) {
      OnlineCfValue value = new OnlineCfValue();
      value.setNone(true);
      String none = context.getStringFromResId(R.string.none);
      // The localized "none" text is wrapped in asterisks, so a resource reading "None" shows as
      // "*None*".
      value.setValue(String.format(context.getFormatLocale(), "*%1$s*", none));
      return value;
    }

    @Override
    public void writeToParcel(ParcelWriter dest) {
      dest.writeString(_value);
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement ref) {
      // Each server value comes only from the element's "v" attribute.
      _value = ref.getAttributeValue("v");
    }

    public String getValue() {
      return _value;
    }

    public void setValue(String value) {
      _value = value;
    }

    public boolean isNone() {
      return _isNone;
    }

    public void setNone(boolean isNone) {
      _isNone = isNone;
    }

    @Override
    public LS getDisplayableName() {
      return LS.fromString(_value);
    }
  }

}
