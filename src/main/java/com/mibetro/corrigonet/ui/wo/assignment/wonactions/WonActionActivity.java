/*
 * Shows a screen with one email field and a submit button that sends a work order action to an
 * address. show puts the action handler and an Assignee provider into the intent. init reads the
 * handler back, and DataHolder.createDataHolder reads the provider so the field starts with its
 * default email. onFillUI pushes that address into the field and fillDataHolderImpl copies the
 * edited text back. Validation and sending are passed to the handler, and save then navigates back
 * to the work order details or list.
 */
package com.mibetro.corrigonet.ui.wo.assignment.wonactions;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.wo.assignment.Assignee;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.enterprise.R;

public class WonActionActivity extends ActivityWithDataHolder<WonActionActivity.UIDataHolder,WonActionActivity.DataHolder,WonActionActivity.DataSource > {
  /**
   * Read from the intent in init. getTitleProvider, createUI, validation and save all dereference
   * it, so it must be set before any of them runs.
   */
  private BaseWonActionHandler _actionHandler;
  /**
   * Extra keys shared by show, init and DataHolder.createDataHolder, so the writer and readers
   * stay in step.
   */
  private static final String INTENT_ACTION_HANDLER = "action";
  private static final String INTENT_PROVIDER = "provider";

  private DefaultEditFieldLayout _address;
  private Button _btn;

  /**
   * Only the handler is kept by the activity. The provider is read once, when the initial UI data
   * is built.
   */
  public static void show(BaseActivity activity, BaseWonActionHandler handler, Assignee provider) {
    Intent intent = new Intent(activity, WonActionActivity.class);
    IntentHelper.putExtra(intent, INTENT_ACTION_HANDLER, handler);
    IntentHelper.putExtra(intent, INTENT_PROVIDER, provider);
    activity.startActivity(intent);
  }

  @Override
  public void init(Intent intent){
    super.init(intent);
    _actionHandler= IntentHelper.getParcelableExtra(intent, INTENT_ACTION_HANDLER);
  }

  public StaticTitleProvider getTitleProvider(){
    // The handler's title resource is nested as the argument of the send_wo_to_x string, so the
    // title names the specific action.
    return StaticTitleProvider.fromLS(LS.fromResId(R.string.send_wo_to_x, LS.fromResId(_actionHandler.getTitleResId())));
  }

  @Override
  public void createUI() {
    ScrollView scrollView = new ScrollView(this);
    LinearLayout mainSubcontainer = new LinearLayout(this);
    mainSubcontainer.setOrientation(LinearLayout.VERTICAL);
    LinearListView linearListView = new LinearListView(this);

    _address = new DefaultEditFieldLayout(this);
    _address.setLabel(R.string.email);
    _address.setLabelAndBigValueWeights();
    linearListView.addView(_address);
    mainSubcontainer.addView(linearListView);

    _btn = new Button(this);
    // The button label reuses the handler's title resource, so it matches the action named in the
    // screen title.
    _btn.setText(_actionHandler.getTitleResId());
    // The button is the only submit path, because shouldShowSaveMenuItem hides the save menu item.
    _btn.setOnClickListener(getSubmitClickListener());

    mainSubcontainer.addView(_btn);

    scrollView.addView(mainSubcontainer);
    setContentView(scrollView);
  }

  @Override
  public void fillValidationMessageBuilder(UIDataHolder uiData, ValidationMessageBuilder validationMessageBuilder) {
    super.fillValidationMessageBuilder(uiData, validationMessageBuilder);
    // The base checks run first, then the handler adds its own messages for the entered address.
    _actionHandler.fillValidationMessageBuilder(this, uiData, validationMessageBuilder);
  }

  @Override
  public void save(UIDataHolder uiData) {
    // The address comes from uiData, which fillDataHolderImpl filled from the edit field. The
    // request is sent before the screen navigates away.
    _actionHandler.sendRequestByEmail(getMibetroContext() ,uiData._address);
    applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation());
  }
  
  @Override
  public boolean shouldShowSaveMenuItem(DataHolder dataHolder) {
    return false;
  }
  
  public static class UIDataHolder extends BaseDataHolder {
    private String _address;
    
    public UIDataHolder(String address) {
      _address = address;
    }
    
    /**
     * Reads the base data first and then the address, matching the order writeToParcel writes
     * them.
     */
    public UIDataHolder(ParcelReader parcelReader) {
      super(parcelReader);
      _address = parcelReader.readString();
    }
    
    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
      super.writeToParcel(parcelWriter);
      parcelWriter.writeString(_address);
    }
    
   public String getAddress() { return _address; }
  }

  public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {
    public DataHolder() {}
    public DataHolder(DataHolder ds){
      super(ds);
    }

    /**
     * The provider extra must be present, because provider is dereferenced without a null check.
     * The handler read here is not used to build the result.
     */
    public UIDataHolder createDataHolder(MibetroContext context, Intent intent) {
      BaseWonActionHandler actionHandler= IntentHelper.getParcelableExtra(intent, INTENT_ACTION_HANDLER);
      Assignee provider = IntentHelper.getParcelableExtra(intent, INTENT_PROVIDER);
      return new UIDataHolder(provider.getDefaultEmail());
    }
  }

  public static class DataSource extends EmptyDataSource<DataHolder> {
    public DataSource() {
    }

    public DataSource(ParcelReader parcelReader) {
      super(parcelReader);
    }

    @Override
    public DataHolder createEmptyDataHolder() {
      return new DataHolder();
    }
  }

  @Override
  public void onFillUI(WonActionActivity.DataHolder dataHolder, WonActionActivity.UIDataHolder uiDataHolder) {
    super.onFillUI(dataHolder, uiDataHolder);
    // Shows the address held in the UI data, which is the provider's default email on first fill.
    _address.setValue(uiDataHolder._address);
  }

  @Override
  public void fillDataHolderImpl(UIDataHolder uiDataHolder){
    // Copies the user's edited text back into the UI data that validation and save read.
    uiDataHolder._address = _address.getValue();
  }

  @Override
  public DataSource createDataSource(Intent intent) {
    // A new empty data source is created for every intent, and the intent's contents are ignored
    // here.
    return new DataSource();
  }
}
