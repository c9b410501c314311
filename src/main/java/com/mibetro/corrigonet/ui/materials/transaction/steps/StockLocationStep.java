/*
 * Selects a stock location for the transfer, receive and use-in-service flows of the transaction
 * wizard. The config and which locations are already chosen decide the title, the list filter and
 * whether the user is asked at all. When a receive destination, a transfer-out source or a
 * use-in-service source is still missing, start asks the server for a default through
 * DefaultStockLocationMessage, passing the last used location id from user settings. If a location
 * comes back, the list is skipped; otherwise StockLocationStepListActivity opens. Four result
 * handlers each store the chosen location and start the next step of their own flow.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.materials.transaction.StockLocationStepListActivity;
import com.mibetro.corrigonet.wo.WorkOrder;

public class StockLocationStep extends BaseStockLocationStep{

  /**
   * User-settings key for the last used stock location id; start reads it with a default of 0.
   */
  public static final String LAST_USED_STOCK_LOCATION_ID_KEY = "lastUsedStockLocationId";

  public StockLocationStep(){}

  private StockLocationStep(ParcelReader reader){
    super(reader);
  }

  @Override
  public TitleProvider<? super SimpleOnlineListDataHolder<StockLocation>> getTitleProvider() {
    // For a transfer the title reads destination once a source is chosen and source before that.
    // Receive always shows the destination title, and every other mode shows the select-source
    // title.
    if (getWizardData().getConfig().isTransfer()){
      return getWizardData().isSourceSelected() ?
        StaticTitleProvider.fromResId(R.string.transfer_destination) :
        StaticTitleProvider.fromResId(R.string.transfer_source);
    }else if (getWizardData().getConfig().isReceive()){
      return StaticTitleProvider.fromResId(R.string.transfer_destination);
    }else {
      return StaticTitleProvider.fromResId(R.string.select_source_title);
    }
  }

  @Override
  public DataSource createDataSource(TransactionDataHolder wizardData) {
    // Only transfers can set this. It is true when isTransferIn differs from isSourceSelected: for
    // example, a transfer out (false) with the source chosen (true) gives true, and a transfer in
    // (true) with no source yet (false) also gives true.
    boolean exceptCurrent = wizardData.getConfig().isTransfer() &&
        wizardData.getConfig().isTransferIn() != wizardData.isSourceSelected();
    return new DataSource(wizardData, exceptCurrent);
  }

  @Override
  public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
    // A default is tried in three cases only: receive without a destination, transfer out without
    // a source, and use in service without a source. Transfer in never gets a default.
    if ((getWizardData().getConfig().isReceive() && !getWizardData().isDestSelected()) ||
        (getWizardData().getConfig().isTransfer() && ( !getWizardData().getConfig().isTransferIn() && !getWizardData().isSourceSelected())) ||
        (getWizardData().getConfig().isUseInService() && !getWizardData().isSourceSelected())){
      // Falls back to 0 when nothing is stored, and fillRequest then leaves out the "lu"
      // attribute.
      final int lastUsed = context.getUserSettingsManager().getInt(LAST_USED_STOCK_LOCATION_ID_KEY, 0);
      DefaultStockLocationMessage msg;
      if (getWizardData().getConfig().isUseInService()){
        // Only use in service sends a work order; the other flows use the constructor that passes
        // 0, which leaves out the "w" attribute.
        WorkOrder wo = context.getWorkOrderManager().getAnyWoByStorageId(getWizardData().getWoStorageId());
        msg = new DefaultStockLocationMessage(wo.getServerId(), lastUsed);
      }else{
        msg = new DefaultStockLocationMessage(lastUsed);
      }
      context.sendMessageOnline(msg);
      StockLocation location = msg.getStockLocation();

      // When the server names a location, the step's own handleResult is called with it and no
      // list is shown.
      if (location != null)
        return handleResult(context, location, true);
    }
    return new DelegatedUIAction<MibetroUiContext>() {
      @Override
      public void showUI(MibetroUiContext uiContext) {
        // In a transfer whose source is already chosen, the source's server id is passed to the
        // list activity.
        if (getWizardData().getConfig().isTransfer() && getWizardData().isSourceSelected()){
          StockLocationStepListActivity.show(uiContext, StockLocationStep.this, getWizardData().getSrcStockLocation().getServerId());
        } else {
          StockLocationStepListActivity.show(uiContext, StockLocationStep.this);
        }
      }
    };
  }

  public static class DefaultStockLocationMessage extends BaseSingleMessage{
    /**
     * Stays null unless the response carries a positive "id".
     */
    private StockLocation _stockLocation;
    private final int _woServerId;
    private final int _lastUsedStockLocation;

    public DefaultStockLocationMessage(int woServerId, int lastUsedStockLocation){
      _woServerId = woServerId;
      _lastUsedStockLocation = lastUsedStockLocation;
    }

    public DefaultStockLocationMessage(int lastUsedStockLocation){
      // A work order id of 0 means none; fillRequest skips any value that is not positive.
      this(0, lastUsedStockLocation);
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
      if (_lastUsedStockLocation > 0)
        request.attribute("lu", _lastUsedStockLocation);
      if (_woServerId > 0)
        request.attribute("w", _woServerId);
    }

    @Override
    public void handleResponse(XmlResponseElement resp) throws MissingLocalObjectException {
      super.handleResponse(resp);
      // A missing or non-positive "id" leaves _stockLocation null, so start falls back to showing
      // the list.
      int locationId = resp.getIntAttribute("id", 0);
      if (locationId > 0){
        _stockLocation = new StockLocation();
        // The whole response element is parsed into the location, using the current session.
        _stockLocation.parseFromXml(getContext().getSession(), resp);
      }
    }

    public StockLocation getStockLocation(){
      return _stockLocation;
    }

    @Override
    public String getTagName() {
      return "dsl";
    }
  }

  public static class UseInServiceResultHandler extends AbstractStepResultHandler<TransactionDataHolder, StockLocation>{
    public UseInServiceResultHandler(){
    }

    private UseInServiceResultHandler(ParcelReader reader){
      super(reader);
    }

    @Override
    public final DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, StockLocation result, boolean activityRecreated) throws Exception {
      TransactionDataHolder wizardData = getWizardData();
      wizardData.setSrcStockLocation(result);
      // Use in service: the source is stored, then ProductStep runs with the handler that fetches
      // the unit cost online.
      return startNextStep(context, ProductStep.class, ProductStep.UseInServiceResultHandler.class, wizardData);
    }
  }

  public static class TransferSourceResultHandler extends AbstractStepResultHandler<TransactionDataHolder, StockLocation>{
    public TransferSourceResultHandler(){
    }

    private TransferSourceResultHandler(ParcelReader reader){
      super(reader);
    }

    @Override
    public final DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, StockLocation result, boolean activityRecreated) throws Exception {
      TransactionDataHolder wizardData = getWizardData();
      wizardData.setSrcStockLocation(result);
      // Transfer: the source is stored, then ProductStep runs with the handler that comes back to
      // this step to pick the destination.
      return startNextStep(context, ProductStep.class, ProductStep.ResultHandler.class, wizardData);
    }
  }

  public static class TransferDestinationResultHandler extends AbstractStepResultHandler<TransactionDataHolder, StockLocation> {
    public TransferDestinationResultHandler(){
    }

    private TransferDestinationResultHandler(ParcelReader reader){
      super(reader);
    }

    @Override
    public final DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, StockLocation result, boolean activityRecreated) throws Exception {
      TransactionDataHolder wizardData = getWizardData();
      wizardData.setDstStockLocation(result);
      // Transfer destination chosen; the flow moves on to entering the quantity.
      return startNextStep(context, AddQuantityStep.class, BaseQuantityStep.ResultHandler.class, wizardData);
    }
  }

  public static class ReceiveDestinationResultHandler extends AbstractStepResultHandler<TransactionDataHolder, StockLocation> {
    public ReceiveDestinationResultHandler(){
    }

    private ReceiveDestinationResultHandler(ParcelReader reader){
      super(reader);
    }

    @Override
    public final DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, StockLocation result, boolean activityRecreated) throws Exception {
      TransactionDataHolder wizardData = getWizardData();
      wizardData.setDstStockLocation(result);
      // The destination's currency context is copied into the wizard data before catalog products
      // are listed.
      wizardData.setCurrencyContext(result.getCurrencyContext());
      return startNextStep(context, CatalogProductStep.class, CatalogProductStep.ResultHandler.class, wizardData);
    }
  }

}
