/*
 * Holds the state shared by the steps of the material transaction wizards: source and destination
 * stock locations, numbered product lines, the supplier, order and transaction identifiers, the
 * work order storage id and the currency context. Steps read and change it through its getters and
 * setters. It is written to and rebuilt from a parcel, as the navigation classes do when they
 * carry it, so the field order in writeToParcel must match the parcel constructor. addProduct
 * numbers each new line one above the highest existing key and, for the first line only, picks the
 * product's default supplier. getTotal sums quantity times unit cost over all lines.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContextProvider;
import com.mibetro.corrigonet.newwo.BaseWizardDataHolder;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Objects;

public class TransactionDataHolder extends BaseWizardDataHolder<TransferWizard.Config> implements CurrencyContextProvider {

    /**
     * Each location is null until a step sets it, which is what isSourceSelected and
     * isDestSelected report.
     */
    private BaseStockLocationStep.StockLocation _srcStockLocation;
    private BaseStockLocationStep.StockLocation _dstStockLocation;

    /**
     * Product lines are keyed by their own index (ProductWrapper.getIndex), so setProduct can
     * replace a line in place. The map starts empty rather than null, so getTotal and addProduct
     * work before any line exists.
     */
    private HashMap<Integer, ProductStep.ProductWrapper> _products = new HashMap<Integer, ProductStep.ProductWrapper>();

    private BaseProductStep.Product _productToAdd;
    private ProductStep.ProductWrapper _productToEdit;
    private BaseOnlineListDataObject _supplier;
    private int _orderId;
    private String _orderNumber;
    private String _poNumber;
    private int _transactionId;
    /**
     * Null unless the three-argument constructor, the setter or the parcel provides it; while
     * null, getCurrencyContext falls back to the destination location.
     */
    private CurrencyContext _currencyContext;
    /**
     * There is no setter, so only the three-argument constructor or the parcel provides this
     * value; getWoStorageId throws while it is still null.
     */
    private StorageId _woStorageId;

    private MaterialSourceStep.MaterialSourceType _materialSourceType;
    private boolean _isFullAccessStockLocationsAvailable;

    /**
     * Reads the base fields first, then this class's fields in exactly the order writeToParcel
     * writes them. Adding or moving a field means changing both places together.
     */
    public TransactionDataHolder(ParcelReader parcelReader) {
        super(parcelReader);
        _srcStockLocation = parcelReader.readMibetroParcelable();
        _dstStockLocation = parcelReader.readMibetroParcelable();
        _products = parcelReader.readMibetroParcelableHashMap();
        _productToAdd = parcelReader.readMibetroParcelable();
        _productToEdit = parcelReader.readMibetroParcelable();
        _supplier = parcelReader.readMibetroParcelable();
        _orderId = parcelReader.readInt();
        _orderNumber = parcelReader.readString();
        _poNumber = parcelReader.readString();
        _transactionId = parcelReader.readInt();
        _currencyContext = parcelReader.readSerializable();
        _woStorageId = parcelReader.readSerializable();
        _materialSourceType = parcelReader.readSerializable();
        _isFullAccessStockLocationsAvailable = parcelReader.readBool();
    }

    /**
     * Passes the other holder only to the base class. The fields declared here keep their
     * defaults: products start empty, and locations, supplier and currency context are null.
     */
    public TransactionDataHolder(BaseWizardDataHolder<TransferWizard.Config> other) {
        super(other);
    }

    public TransactionDataHolder(TransferWizard.Config config) {
        super(config);
    }

    /**
     * UseInServiceWizard.startWizard builds its holder with this constructor. It supplies the work
     * order id and the currency context up front instead of deriving the currency from a
     * destination location.
     */
    public TransactionDataHolder(TransferWizard.Config config, StorageId woStorageId, CurrencyContext currencyContext) {
        super(config);
        _woStorageId = woStorageId;
        _currencyContext = currencyContext;
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeMibetroParcelable(_srcStockLocation);
        parcelWriter.writeMibetroParcelable(_dstStockLocation);
        parcelWriter.writeMibetroParcelableHashMap(_products);
        parcelWriter.writeMibetroParcelable(_productToAdd);
        parcelWriter.writeMibetroParcelable(_productToEdit);
        parcelWriter.writeMibetroParcelable(_supplier);
        parcelWriter.writeInt(_orderId);
        parcelWriter.writeString(_orderNumber);
        parcelWriter.writeString(_poNumber);
        parcelWriter.writeInt(_transactionId);
        parcelWriter.writeSerializable(_currencyContext);
        parcelWriter.writeSerializable(_woStorageId);
        parcelWriter.writeSerializable(_materialSourceType);
        parcelWriter.writeBool(_isFullAccessStockLocationsAvailable);
    }

    public BaseStockLocationStep.StockLocation getSrcStockLocation() {
        return _srcStockLocation;
    }

    public void setSrcStockLocation(BaseStockLocationStep.StockLocation srcStockLocation) {
        _srcStockLocation = srcStockLocation;
    }

    /**
     * Returns the live map, not a copy. Changes made by the caller show up in getTotal and in the
     * written parcel.
     */
    public HashMap<Integer, ProductStep.ProductWrapper> getProducts() {
        return _products;
    }

    /**
     * When the map is empty, the product's default supplier id and name become the supplier,
     * replacing any earlier one. Later lines leave the supplier unchanged.
     */
    public ProductStep.ProductWrapper addProduct(BaseProductStep.Product product, BigDecimal quantity, BigDecimal unitCost)
    {
        if (_products.isEmpty()) {
            _supplier = new BaseOnlineListDataObject();
            _supplier.setServerId(product.getDefaultSupplierId());
            _supplier.setDisplayableName(product.getDefaultSupplierName());
        }
        int index = 0;
        for (Integer key : _products.keySet()) {
            if (index < key) {
                index = key;
            }
        }
        index++;
        ProductStep.ProductWrapper productWrapper = new ProductStep.ProductWrapper(index, product, quantity, unitCost);
        _products.put(index, productWrapper);
        return productWrapper;
    }

    /**
     * A missing index leaves the map unchanged. The int is boxed to an Integer, so it matches the
     * keys stored by addProduct.
     */
    public void removeProduct(int index)
    {
        _products.remove(index);
    }

    public ProductStep.ProductWrapper getProduct(int index)
    {
        return _products.get(index);
    }

    /**
     * Stores the wrapper under its own index. A wrapper taken from getProduct or getProductToEdit
     * overwrites its old line, and an unknown index adds a new line.
     */
    public void setProduct(ProductStep.ProductWrapper product)
    {
        _products.put(product.getIndex(), product);
    }

    /**
     * The index must exist. For a missing key, get returns null and setQuantity throws
     * NullPointerException.
     */
    public void updateProduct(int index, BigDecimal quantity, BigDecimal unitCost)
    {
        ProductStep.ProductWrapper productWrapper = _products.get(index);
        productWrapper.setQuantity(quantity);
        productWrapper.setUnitCost(unitCost);
    }

    public BaseStockLocationStep.StockLocation getDstStockLocation() {
        return _dstStockLocation;
    }

    public void setDstStockLocation(BaseStockLocationStep.StockLocation dstStockLocation) {
        _dstStockLocation = dstStockLocation;
    }

    public ProductStep.ProductWrapper getProductToEdit() {
        return _productToEdit;
    }

    public void setProductToEdit(ProductStep.ProductWrapper productToEdit) {
        _productToEdit = productToEdit;
    }

    public BaseProductStep.Product getProductToAdd() {
        return _productToAdd;
    }

    public void setProductToAdd(BaseProductStep.Product productToAdd) {
        _productToAdd = productToAdd;
    }

    public int getOrderId() {
        return _orderId;
    }

    public void setOrderId(int orderId) {
        _orderId = orderId;
    }

    public String getOrderNumber() {
        return _orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        _orderNumber = orderNumber;
    }

    public String getPoNumber() {
        return _poNumber;
    }

    public void setPoNumber(String poNumber) {
        _poNumber = poNumber;
    }

    public BaseOnlineListDataObject getSupplier() {
        return _supplier;
    }

    public void setSupplier(BaseOnlineListDataObject supplier) {
        _supplier = supplier;
    }

    public int getTransactionId() {
        return _transactionId;
    }

    public void setTransactionId(int transactionId) {
        _transactionId = transactionId;
    }

    /**
     * Sums quantity times unit cost over every line with no rounding; for example, 2 × 1.50 plus 3
     * × 4 gives 15.00. An empty map gives zero, and a line with a null quantity or unit cost
     * throws NullPointerException.
     */
    public BigDecimal getTotal(){
        BigDecimal total = BigDecimal.ZERO;
        for (ProductStep.ProductWrapper p : _products.values()){
            total = total.add(p.getQuantity().multiply(p.getUnitCost()));
        }
        return total;
    }

    public boolean isSourceSelected()
    {
        return _srcStockLocation != null;
    }

    public boolean isDestSelected()
    {
        return _dstStockLocation != null;
    }

    /**
     * Throws NullPointerException when no work order id was given, as with holders made by the
     * config-only constructors.
     */
    public StorageId getWoStorageId() {
        return Objects.requireNonNull(_woStorageId);
    }

    public MaterialSourceStep.MaterialSourceType getMaterialSourceType() {
        return _materialSourceType;
    }

    public void setMaterialSourceType(MaterialSourceStep.MaterialSourceType materialSourceType) {
        _materialSourceType = materialSourceType;
    }

    public boolean isFullAccessStockLocationsAvailable() {
        return _isFullAccessStockLocationsAvailable;
    }

    public void setFullAccessStockLocationsAvailable(boolean fullAccessStockLocationsAvailable) {
        _isFullAccessStockLocationsAvailable = fullAccessStockLocationsAvailable;
    }

    /**
     * Prefers the currency context set directly. Otherwise it takes the context from the
     * destination location, which must then be set, or the call throws NullPointerException.
     */
    @Override
    public CurrencyContext getCurrencyContext() {
        return _currencyContext == null ? _dstStockLocation.getCurrencyContext() : _currencyContext;
    }

    public void setCurrencyContext(CurrencyContext currencyContext) {
        _currencyContext = currencyContext;
    }
}
