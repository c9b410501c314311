/*
 * Runs the product-selection step of the transaction wizard and holds the messages and helpers
 * around it. createDataSource builds a DataSource whose list request is a ProductListMessage,
 * permanently filtered to the source stock location, and also to the work order in use-in-service
 * mode. start opens ProductListActivity, and the chosen Product goes to one of two handlers.
 * ResultHandler stores it and moves on to choosing a transfer destination.
 * UseInServiceResultHandler first asks the server for the unit cost through ProductCostMessage,
 * then stores the product and returns to the parent handler. ProductWrapper parcels a product
 * together with its quantity, unit cost and optional order item id.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.materials.inventory.SortOrder;
import com.mibetro.corrigonet.ui.materials.replenishment.ReplenishmentOrderItem;
import com.mibetro.corrigonet.ui.materials.transaction.ProductListActivity;
import com.mibetro.corrigonet.wo.WorkOrder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductStep extends BaseProductStep<ProductStep.DataSource> {
  public ProductStep(){
  }

  private ProductStep(ParcelReader reader) {
    super(reader);
  }

  @Override
  public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
    return new DelegatedUIAction<MibetroUiContext>() {
      @Override
      public void showUI(MibetroUiContext uiContext) {
        ProductListActivity.show(uiContext, ProductStep.this);
      }
    };
  }

  @Override
  public DataSource createDataSource(TransactionDataHolder wizardData) {
    DataSource result = new DataSource(wizardData);
    List<MessageFilter> filters = new ArrayList<MessageFilter>();

    // The source stock location must already be set in the wizard data, because its server id is
    // read directly here.
    filters.add(KnownFiltersFactory.byStockLocationId(wizardData.getSrcStockLocation().getServerId()));
    if (wizardData.getConfig().isUseInService()){// for use in service, also filter by the current work order
      // The work-order filter uses the local storage id, not a server id.
      filters.add(KnownFiltersFactory.byWoId(wizardData.getWoStorageId()));
    }
    // The stock-location filter is always present; the work-order filter is added only in
    // use-in-service mode.
    result.setPermanentFilters(filters);
    return result;
  }

  /**
   * A single request/response message that asks the server for a product's unit cost at a stock
   * location for a given work order.
   */
  public static class ProductCostMessage extends BaseSingleMessage {
    private final int _productId;
    private final int _stockLocationId;
    private final int _woServerId;
    /**
     * Stays null until handleResponse has run.
     */
    private BigDecimal _unitCost;

    public ProductCostMessage(int productId, int stockLocationId, int woServerId) {
      _productId = productId;
      _stockLocationId = stockLocationId;
      _woServerId = woServerId;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
      // Attributes sent: "xw" is the work order server id, "xp" the product id and "sl" the stock
      // location id.
      request.attribute("xw", _woServerId);
      request.attribute("xp", _productId);
      request.attribute("sl", _stockLocationId);
    }

    public void handleResponse(XmlResponseElement resp) throws MissingLocalObjectException {
      // Base response handling runs first; after that the "cost" attribute is read as a decimal.
      super.handleResponse(resp);
      _unitCost = resp.getDecimalAttribute("cost");
    }

    public BigDecimal getUnitCost(){
      return _unitCost;
    }

    public String getTagName(){
      return "mhpc";
    }
  }

  public static class ProductWrapper implements MibetroParcelable{

    private final int _index;
    private final Product _product;
    private BigDecimal _quantity;
    private BigDecimal _unitCost;
    /**
     * Holds Integer.MIN_VALUE when the wrapper is built from a plain Product and not from a
     * replenishment order item.
     */
    private final int _orderItemId;

    public ProductWrapper(int index, ReplenishmentOrderItem orderItem){
      // Quantity starts at the item's remaining quantity, and unit cost and order item id come
      // from the same item.
      this(index, new Product(orderItem), orderItem.getQuantityRemaining(), orderItem.getUnitCost(), orderItem.getServerId());
    }

    public ProductWrapper(int index, Product product, BigDecimal qty, BigDecimal unitCost){
      this(index, product, qty, unitCost, Integer.MIN_VALUE);
    }

    private ProductWrapper(int index, Product product, BigDecimal qty, BigDecimal unitCost, int orderItemId){
      _index = index;
      _product = product;
      _quantity = qty;
      _unitCost = unitCost;
      _orderItemId = orderItemId;
    }

    /**
     * Fields are read in the exact order writeToParcel writes them: index, product, quantity, unit
     * cost, order item id. Changing one order without the other corrupts restored wrappers.
     */
    private ProductWrapper(ParcelReader reader){
      _index = reader.readInt();
      _product = reader.readMibetroParcelable();
      _quantity = reader.readSerializable();
      _unitCost = reader.readSerializable();
      _orderItemId = reader.readInt();
    }

    public void writeToParcel(ParcelWriter writer){
      writer.writeInt(_index);
      writer.writeMibetroParcelable(_product);
      writer.writeSerializable(_quantity);
      writer.writeSerializable(_unitCost);
      writer.writeInt(_orderItemId);
    }

    public int getIndex(){
      return _index;
    }

    public Product getProduct(){
      return _product;
    }

    public BigDecimal getQuantity(){
      return _quantity;
    }

    public void setQuantity(BigDecimal quantity){
      _quantity = quantity;
    }

    public BigDecimal getUnitCost() {
      return _unitCost;
    }

    public void setUnitCost(BigDecimal unitCost) {
      _unitCost = unitCost;
    }

    public int getOrderItemId(){
      return _orderItemId;
    }
  }

  public static class ProductListMessage extends SimpleOnlineListMessage<Product> {

    private final SortOrder _sortOrder;

    public ProductListMessage(SortOrder sortOrder){
      // Sends an "spl" list request and parses the "p" response elements as Product.
      super("spl", Product.class, "p");
      this._sortOrder = sortOrder;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
      super.fillRequest(request);
      // The sort order is optional; when it is null, no "sof" attribute is sent.
      if (_sortOrder != null){
        request.attribute("sof", _sortOrder.getSortBy().getXmlAttrValue());
      }
    }
  }

  public static class DataSource extends BaseDataSource<ProductListMessage> {
    public DataSource(TransactionDataHolder wizardData) {
      super(wizardData);
    }

    private DataSource(ParcelReader reader){
      super(reader);
    }

    @Override
    public ProductListMessage createMessageImpl(TransactionDataHolder wizardData, SortOrder sortOrder){
      return new ProductListMessage(sortOrder);
    }
  }

  public static class ResultHandler extends AbstractStepResultHandler<TransactionDataHolder, Product> {

    public ResultHandler(){
    }

    private ResultHandler(ParcelReader reader){
      super(reader);
    }

    @Override
    public final DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, Product result, boolean activityRecreated) throws Exception {
      TransactionDataHolder wizardData = getWizardData();
      // Transfer flow: after the product is stored, StockLocationStep runs again with
      // TransferDestinationResultHandler, which records the destination and continues to
      // AddQuantityStep.
      wizardData.setProductToAdd(result);
      return startNextStep(context, StockLocationStep.class, StockLocationStep.TransferDestinationResultHandler.class, wizardData);
    }
  }

  public static class UseInServiceResultHandler extends AbstractStepResultHandler<TransactionDataHolder, Product> {
    public UseInServiceResultHandler(){
    }

    private UseInServiceResultHandler(ParcelReader reader){
      super(reader);
    }

    @Override
    public final DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, Product result, boolean activityRecreated) throws Exception {
      TransactionDataHolder wizardData = getWizardData();
      // The work order is found by its local storage id so that its server id can go into the cost
      // request.
      WorkOrder workOrder = context.getWorkOrderManager().getAnyWoByStorageId(wizardData.getWoStorageId());
      ProductCostMessage msg = new ProductCostMessage(
          result.getServerId(),
          wizardData.getSrcStockLocation().getServerId(),
          workOrder.getServerId());
      // The cost is read from the message right after sendMessageOnline returns.
      context.sendMessageOnline(msg);
      // Any unit cost already on the product is replaced by the server's value.
      result.setUnitCost(msg.getUnitCost());
      wizardData.setProductToAdd(result);
      // Unlike ResultHandler, this handler starts no further step and returns the holder to its
      // parent.
      return this.getParentHandler().handleResult(context, wizardData, activityRecreated);
    }
  }

}
