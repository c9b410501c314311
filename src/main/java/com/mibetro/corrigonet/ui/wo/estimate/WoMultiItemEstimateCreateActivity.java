/*
 * Builds a work order estimate from several line items, shows its totals, tax, details text and
 * category-grouped items, and submits it to the server in one step. DataSource yields a DataHolder
 * carrying the work order, and DataHolder.createDataHolder turns the work order's estimate items
 * into an editable UIDataHolder. Each edit clones the UIDataHolder, changes the clone and sets it
 * back, and onFillUI then redraws from that state. Submit, delete, view and tax actions are
 * parcelable objects that capture their data and later run against the activity or UI context. A
 * server tax calculation replaces every tax line with a single new one and marks the tax as
 * server-calculated until a non-tax quantity, rate or removal clears that mark.
 */
package com.mibetro.corrigonet.ui.wo.estimate;

import android.content.Intent;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.common.jcservice.XsCode;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.activities.edit.BaseEditLongTextActivity;
import com.mibetro.common.ui.activities.edit.EditLongTextActivity;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.controls.CategoriesAdapter;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO;
import com.mibetro.common.ui.datasources.AbstractDataSourceWithWO;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.ui.dialogs.ErrorDialog;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.staticdata.EstimateItemCategory;
import com.mibetro.corrigonet.ui.RequestCodes;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.CostCategory;
import com.mibetro.corrigonet.wo.EstimateState;
import com.mibetro.corrigonet.wo.WODetailsMessage;
import com.mibetro.corrigonet.wo.WoEstimateCalculateTaxMessage;
import com.mibetro.corrigonet.wo.WoEstimateItem;
import com.mibetro.corrigonet.wo.WoEstimateSubmitMultiItemMessage;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WoMultiItemEstimateCreateActivity extends ActivityWithDataHolder<WoMultiItemEstimateCreateActivity.UIDataHolder, WoMultiItemEstimateCreateActivity.DataHolder, WoMultiItemEstimateCreateActivity.DataSource>  {

    /**
     * Starts the given intent unchanged. That intent later reaches createDataSource, so the caller
     * must build it with whatever the data source reads.
     */
    public static void show(BaseActivity fromActivity, Intent resultsIntent) {
        fromActivity.startActivity(resultsIntent);
    }
    
    private RecyclerView _recycler;
    private CategoriesAdapter _categoriesAdapter;
    private RecyclerView.LayoutManager _categoriesLayoutManager;
    private TextView _infoView;
    private HorizontalLabelValueIconLayout _totalView;
    private HorizontalLabelValueIconLayout _taxView;
    private HorizontalLabelValueIconLayout _detailsView;
    private HorizontalLabelValueIconLayout _itemsView;

    private MenuItem _menuItemCalculateTax;

    private static final String STATE_KEY_CATEGORIES_LIST = "categoriesListState";
    private static final String STATE_KEY_CATEGORIES_ADAPTER = "collapsedCategoriesIds";
    

    /**
     * Handed to EstimateCategoriesHelper.getCategories on every fill, so adapters built for a
     * category can be kept between refills. It lives only as long as the activity and is not
     * written to saved state.
     */
    private Map<EstimateItemCategoryData, EstimateItemAdapter> _itemsAdapters = new HashMap<>();
    

    /**
     * Pending list position and collapsed-category state: filled from the saved bundle, applied
     * once by the next onFillUI and then reset to null.
     */
    private Parcelable _categoriesListState;
    private CategoriesAdapter.SavedState _categoriesAdapterState;

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.create_estimate_activity_title);
    }

    /**
     * A non-null pending state has not been applied yet, so it is saved as is instead of being
     * captured from a list that may still be empty. A freshly captured state stays in the field,
     * so the next onFillUI reapplies it once and clears it.
     */
    @Override
    public void saveDataState(BundleWriter bundle) {
        super.saveDataState(bundle);
        if (_categoriesListState == null) {
            _categoriesListState = _categoriesLayoutManager.onSaveInstanceState();
        }
        bundle.putParcelable(STATE_KEY_CATEGORIES_LIST, _categoriesListState);
        if (_categoriesAdapterState == null) {
            _categoriesAdapterState = _categoriesAdapter.saveState();
        }
        bundle.putMibetroParcelable(STATE_KEY_CATEGORIES_ADAPTER, _categoriesAdapterState);
    }

    @Override
    public void restoreDataState(BundleReader bundle) {
        super.restoreDataState(bundle);
        _categoriesListState = bundle.getParcelable(STATE_KEY_CATEGORIES_LIST);
        _categoriesAdapterState  = bundle.getMibetroParcelable(STATE_KEY_CATEGORIES_ADAPTER);
    }

    /**
     * Only creates the views and wires the category list here; every value shown is set later in
     * onFillUI from the current holders.
     */
    @Override
    public void createUI() {
        setContentView(R.layout.create_estimate_multi_item);

        _recycler = findViewById(R.id.estimate_category_recycler);
        _infoView = findViewById(R.id.estimate_info);
        _totalView = findViewById(R.id.estimate_total);
        _taxView = findViewById(R.id.estimate_tax);
        _detailsView = findViewById(R.id.estimate_details);
        _itemsView = findViewById(R.id.estimate_items);

        _categoriesAdapter = new CategoriesAdapter(false);
        _categoriesLayoutManager = new LinearLayoutManager(this);
        _recycler.setLayoutManager(_categoriesLayoutManager);

        _recycler.setAdapter(_categoriesAdapter);
    }

    /**
     * Runs again after every holder change, so each value is set from the holders rather than
     * updated step by step.
     */
    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        WorkOrder workOrder = dataHolder.getWorkOrder();

        _infoView.setText(getStringFromResId(R.string.estimate_multi_item_info));
    
        _totalView.setLabel(R.string.estimate_total);
        _totalView.setLabelAndSmallValueWeights();
        _totalView.setValueGravity(Gravity.END);
        _totalView.setValue(LS.formatMoney(uiDataHolder.getTotal(), workOrder.getCurrencyContext()));
    
        // Total and tax both come from item subtotals; tax counts only TAX-category lines, so a
        // tax line appears in both figures.
        String tax = getString(LS.formatMoney(uiDataHolder.getTax(), workOrder.getCurrencyContext()));
        _taxView.setLabel(R.string.estimate_tax);
        _taxView.setLabelAndSmallValueWeights();
        _taxView.setValueGravity(Gravity.END);
        // Green text marks a tax amount that was last set by a server calculation and not
        // invalidated by a later non-tax edit since.
        _taxView.setValue(uiDataHolder.isTaxCalculatedOnServer() ? StringTools.getColoredText(tax, ContextCompat.getColor(this, R.color.chartForegroundGreen)) : tax);
        // The tax row is hidden entirely when the session's server version lacks estimate tax
        // calculation support.
        _taxView.setVisibility(ServerVersionHelper.isEstimateTaxCalculationSupported(getMibetroContext().getSession().getServerVersion()) ? View.VISIBLE : View.GONE);
        
        _detailsView.setLabel(R.string.estimate_nonformal_details);
        _detailsView.setValue(uiDataHolder.getDetails());
        _detailsView.setValueGravity(Gravity.END);
        _detailsView.setValueTruncate(true);
        // Opens the long text editor with the current details and the MAX_DETAILS_LENGTH limit;
        // the edited text comes back in onOkResult under EDIT_ESTIMATE_DETAILS.
        _detailsView.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                final BaseEditLongTextActivity.TextConfig textConfig = 
                        new BaseEditLongTextActivity.TextConfig.Builder()
                                .setTitle(LS.fromResId(2131821978))
                                .setStartValue(uiDataHolder.getDetails())
                                .setMaxLength(MAX_DETAILS_LENGTH)
                                .setDefaultHandler()
                                .build();
                EditLongTextActivity.show(WoMultiItemEstimateCreateActivity.this, textConfig, RequestCodes.EDIT_ESTIMATE_DETAILS);
            }
        });

        _itemsView.setLabel(R.string.estimate_items);
        _itemsView.setValue(getMibetroContext().getFormatter().formatInteger(uiDataHolder.getItemsCount()));
        _itemsView.setLabelAndSmallValueWeights();
        _itemsView.setValueGravity(Gravity.END);


        // The category list is rebuilt from the current items on every fill, using the shared
        // adapter map and an adapter factory bound to this activity.
        _categoriesAdapter.submitList(EstimateCategoriesHelper.getCategories(getMibetroContext(), uiDataHolder.getItems(), workOrder.getCurrencyContext(), _itemsAdapters,
                new EstimateAdapterFactory(this)));

        // Collapse state is restored after submitList so it applies to the new list, and scroll
        // position after that so it is set against the final content. Both are cleared so later
        // refills do not jump back to them.
        if (_categoriesAdapterState != null) {
             _categoriesAdapter.restoreState(_categoriesAdapterState);
            _categoriesAdapterState = null;
        }

        if (_categoriesListState != null) {
            _categoriesLayoutManager.onRestoreInstanceState(_categoriesListState);
            _categoriesListState = null;
        }
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder dataHolder, ValidationMessageBuilder messageBuilder) {
        super.fillValidationMessageBuilder(dataHolder, messageBuilder);

        // An estimate with no items only adds a warning to the builder; how that warning is
        // handled is up to the builder and its caller.
        if (dataHolder.getItemsCount() < 1) {
            messageBuilder.addWarning(R.string.estimate_no_items_warning);
        }
    }

    /**
     * The action receives a snapshot: getItems returns a new list, and the work order's ids,
     * estimate state and currency are read now. Nothing is sent until the dialog runs the action.
     */
    @Override
    public void save(UIDataHolder uiDataHolder) {
        final WorkOrder workOrder = getDataHolder().getWorkOrder();

        OkDialog dialog = new OkCancelDialog<>(2131820848,
                R.string.estimate_submit_data_alert,
                new SubmitEstimateAction(workOrder.getServerId(),
                        workOrder.getConcurrencyId(),
                        workOrder.getEstimateState(),
                        workOrder.getCurrencyContext(),
                        uiDataHolder.getItems(),
                        uiDataHolder.getDetails()));
        dialog.setOkName(2131820764);
        showDialog(dialog);
    }

    /**
     * Clone, change, set: the current holder is never changed in place. Deletion uses
     * setDataHolderAndRebuildUI instead of setDataHolder.
     */
    public void onUpdateEstimateItem(EstimateItem estimateItem) {
        UIDataHolder clone = getUiDataHolderClone();
        clone.updateItem(estimateItem);
        setDataHolder(clone);
    }

    private void onDeleteEstimateItem(EstimateItem estimateItem) {
        UIDataHolder clone = getUiDataHolderClone();
        clone.removeItem(estimateItem);
        setDataHolderAndRebuildUI(clone);
    }

    /**
     * Passes the work order id and the item itself, including its local id, to the line item
     * editor.
     */
    private void onViewEstimateItem(EstimateItem estimateItem) {
        WoEstimateLineItemEditActivity.show(this, getDataHolder().getWoId(), estimateItem);
    }

    /**
     * The action captures the work order server id and a snapshot of all current items, tax lines
     * included, at the time the dialog is built.
     */
    private void onCalculateTax() {
        final OkCancelDialog dialog = new OkCancelDialog<>(
            2131820848,
            R.string.calculate_estimate_tax_msg,
                new CalculateTaxItemAction(getDataHolder().getWorkOrder().getServerId(), getUiDataHolder().getItems())
        );
        dialog.setProceedCancelStyle();
        showDialog(dialog);
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder builder) {
        super.onCreateOptionsMenu(builder);
        // Kept in a field so onPrepareOptionsMenu can toggle its visibility.
        _menuItemCalculateTax = builder.addToActionBar(R.string.tax_calace_btn, R.drawable.ic_menu_calculate_tax, new ActivityAction<WoMultiItemEstimateCreateActivity>() {
            @Override
            public void onAction(WoMultiItemEstimateCreateActivity activity) {
                activity.onCalculateTax();
            }
        });
        
        // Adding an item starts from the source selection screen for this work order.
        builder.addToActionBar(R.string.menu_add, R.drawable.ic_menu_add,
                context -> WoEstimateSourceActivity.show(context, getDataHolder().getWoId()));

        // shouldShowSaveMenuItem returns false, so saving is offered through this item, which
        // leads to save and its confirmation dialog.
        addCustomSaveMenuItem(builder, LS.fromResId(2131820764), R.drawable.svg_ic_action_save);
    }
    
    @Override
    public void onPrepareOptionsMenu(DataHolder dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        // Visible only when all three hold: the server supports tax calculation, the workflow
        // enables it, and at least one non-tax line exists. An estimate holding only a tax line
        // therefore hides it.
        _menuItemCalculateTax.setVisible(
            ServerVersionHelper.isEstimateTaxCalculationSupported(getMibetroContext().getSession().getServerVersion()) &&
            getMibetroContext().getWorkflowSettings().isTaxCalculationEnabled() &&
            getUiDataHolder().hasNonTaxItems());
    }

    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);

        // Only the details editor result is handled here; the text goes into a clone that then
        // replaces the current UI holder.
        if (RequestCodes.EDIT_ESTIMATE_DETAILS == requestCode) {
            final UIDataHolder clone = getUiDataHolderClone();
            clone.setDetails(EditLongTextActivity.getEditTextResult(data));
            setDataHolder(clone);
        } 
    }

    @Override
    public DataSource createDataSource(Intent data) {
        return new DataSource(data);
    }

    /**
     * Limit passed to the details editor as its maximum text length.
     */
    private static final int MAX_DETAILS_LENGTH = 1024;

    /**
     * Editable estimate state: items keyed by local id, the details text and whether the tax line
     * came from a server calculation. The parcel carries items, details and the flag in that
     * order, and the reading constructor must match it.
     */
    public static class UIDataHolder extends BaseDataHolder {
        /**
         * Each key equals its item's local id; 0 is never a key because updateItem assigns a real
         * id first.
         */
        private final HashMap<Integer, EstimateItem> _items;
        private String _details;
        /**
         * Set to true only through setTaxAmount. Cleared when an existing non-tax item changes
         * quantity or rate, or a non-tax item is removed.
         */
        private boolean _taxCalculatedOnServer = false;

        public UIDataHolder(HashMap<Integer, EstimateItem> items, String details) {
            _items = items;
            _details = details;
        }
    
        /**
         * Reads fields in exactly the order writeToParcel writes them.
         */
        private UIDataHolder(ParcelReader reader) {
            super(reader);
            _items = reader.readMibetroParcelableHashMap();
            _details = reader.readString();
            _taxCalculatedOnServer = reader.readBool();
        }
    
        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelableHashMap(_items);
            writer.writeString(_details);
            writer.writeBool(_taxCalculatedOnServer);
        }

        public String getDetails() {
            return _details;
        }

        public void setDetails(String details) {
            _details = details;
        }
        
        public boolean isTaxCalculatedOnServer() {
            return _taxCalculatedOnServer;
        }
        
        public void setTaxCalculatedOnServer(boolean value) {
            _taxCalculatedOnServer = value;
        }

        /**
         * Returns a new list each call, so callers hold a snapshot whose membership does not
         * follow later edits; the items themselves are shared. Order follows HashMap iteration,
         * not the order of adding.
         */
        public List<EstimateItem> getItems() {
            return new ArrayList<>(_items.values());
        }
    
        /**
         * Sums the subtotals of all items, tax lines included: lines of 100 and 50 plus a tax line
         * of 15 give 165. An empty map gives zero.
         */
        public BigDecimal getTotal() {
            BigDecimal result = BigDecimal.ZERO;
            for (EstimateItem item : _items.values()) {
                result = result.add(item.getSubTotal());
            }

            return result;
        }
    
        /**
         * Same sum restricted to TAX-category lines: in the example above it gives 15.
         */
        public BigDecimal getTax() {
            BigDecimal result = BigDecimal.ZERO;
            for (EstimateItem item : _items.values()) {
                if (CostCategory.TAX == item.getCostCategory()) {
                    result = result.add(item.getSubTotal());
                }
            }

            return result;
        }
    
        public int getItemsCount() {
            return _items.size();
        }
        
        /**
         * True as soon as any line is not a TAX line; an empty map gives false.
         */
        public boolean hasNonTaxItems() {
            for (EstimateItem item : _items.values()) {
                if (CostCategory.TAX != item.getCostCategory()){
                    return true;
                }
            }
            return false;
        }
    
        /**
         * Local id 0 marks a new item, which gets the next free id (keys 1, 2 and 5 give 6); any
         * other id replaces the item stored under it. The server-tax flag is cleared only when an
         * existing non-tax item changes quantity or rate, so adding a new item keeps it.
         * BigDecimal.equals also compares scale, so 1.0 against 1.00 counts as a change.
         */
        public void updateItem(EstimateItem estimateItem) {
            // The passed item itself receives the new id, so the caller's object holds it
            // afterwards.
            if (estimateItem.getLocalId() == 0) {
                estimateItem.setLocalId(getNextId());
            }
            final EstimateItem oldItem = _items.get(estimateItem.getLocalId());
        
            if (oldItem != null &&
                    CostCategory.TAX != oldItem.getCostCategory() &&
                (!oldItem.getQuantity().equals(estimateItem.getQuantity()) ||
                !oldItem.getRate().equals(estimateItem.getRate()))) {
                _taxCalculatedOnServer = false;
            }
    
            _items.put(estimateItem.getLocalId(), estimateItem);
        }
    
        /**
         * Removes by local id. The flag is cleared based on the passed item's category, whether or
         * not that id was present; removing a tax line keeps it.
         */
        public void removeItem(EstimateItem estimateItem) {
            _items.remove(estimateItem.getLocalId());
            if (CostCategory.TAX != estimateItem.getCostCategory()) {
                _taxCalculatedOnServer = false;
            }
        }

        /**
         * Largest key plus one; an empty map gives 1. Freed ids can come back: keys 1 and 3 left
         * after removing 4 give 4 again.
         */
        private int getNextId() {
            int result = 0;
            for (int key : _items.keySet()) {
              result = Math.max(key, result);
            }
            return ++result;
        }
        
        /**
         * Tax lines are removed first, so at most one remains, and the new line's id is computed
         * afterwards, possibly reusing a removed tax line's id. The flag is set after updateItem
         * because updateItem never sets it, and with no old item under the new id it does not
         * clear it.
         */
        public void setTaxAmount(BigDecimal taxAmount, EstimateItemCategory taxCategory, String description) {
            removeAllTaxItems();
            updateItem(
                new EstimateItem(
                    0,
                    0,
                    CostCategory.TAX,
                    taxCategory.getDefaultItemId(),
                    taxCategory.getDefaultItemName(),
                    description,
                    BigDecimal.ONE,
                    taxAmount
                )
            );
            
            setTaxCalculatedOnServer(true);
        }

        /**
         * Removing through the iterator avoids the ConcurrentModificationException that removing
         * from the map during a for-each would raise.
         */
        private void removeAllTaxItems(){
            final Iterator<Map.Entry<Integer, EstimateItem>> iter = _items.entrySet().iterator();
            while(iter.hasNext())
            {
                final Map.Entry<Integer, EstimateItem> est = iter.next();
                if(CostCategory.TAX == est.getValue().getCostCategory())
                {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Holds the work order through its base class; the copy and parcel constructors only delegate
     * to it, and createDataHolder derives the editable state.
     */
    public static class DataHolder extends AbstractDataHolderWithWO implements IEditDataHolder<UIDataHolder>  {
        public DataHolder() {
        }

        public DataHolder(DataHolder source) {
            super(source);
        }

        public DataHolder(ParcelReader reader) {
            super(reader);
        }

        @Override
        public UIDataHolder createDataHolder(@NonNull MibetroContext context, @NonNull Intent data) {
            // The initial items come from the work order's stored estimate, and its estimate
            // comment becomes the details text.
            List<WoEstimateItem> woEstimateItems = getWorkOrder().getEstimateItems();

            // List positions 0..n-1 become local ids 1..n (0 marks a new item), so items loaded
            // from the work order keep their order as keys.
            HashMap<Integer, EstimateItem> items = new HashMap<>(woEstimateItems.size());
            for (int i = 0; i < woEstimateItems.size(); i++) {
                WoEstimateItem source = woEstimateItems.get(i);
                items.put(i + 1, new EstimateItem(i + 1, source));
            }
            
            return new UIDataHolder(items, getWorkOrder().getEstimateComment());
        }
    }

    /**
     * Adds no loading of its own: loadDataImplImpl returns the holder it receives unchanged, and
     * an empty holder comes from createEmptyDataHolder.
     */
    public static class DataSource extends AbstractDataSourceWithWO<DataHolder>  {

        public DataSource(Intent intent) {
            super(PersistIsLoadedState.PersistState, intent);
        }

        private DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        @Override
        public DataHolder loadDataImplImpl(DataHolder dataHolder, boolean doLoad, DataSourceLoadingContext context) throws Exception {
            return dataHolder;
        }
    }

    /**
     * Hides the standard save item; saving goes through the custom item added in
     * onCreateOptionsMenu.
     */
    @Override
    public boolean shouldShowSaveMenuItem(DataHolder dataHolder) {
        return false;
    }

    
    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
        // Ничего не делаем, потому что сохраняем изменения в UI сразу
    }

    
    /**
     * Holds everything the submit needs so it can be parceled with the confirmation dialog and run
     * later without the activity's holders. Constructor arguments, the parcel writer and the
     * parcel reader all use the same field order.
     */
    public static class SubmitEstimateAction extends SimpleActivityAction<MibetroUiContext> {
        private final int _woId;
        /**
         * Concurrency id read from the work order when save built this action, and sent with the
         * submit message.
         */
        private final int _woCid;
        private final EstimateState _estimateState;
        private final CurrencyContext _currencyContext;
        private final List<EstimateItem> _items;
        private final String _comment;

        public SubmitEstimateAction(int woId,
                                    int woCid,
                                    EstimateState estimateState,
                                    CurrencyContext currencyContext,
                                    List<EstimateItem> items,
                                    String comment) {
            _woId = woId;
            _woCid = woCid;
            _estimateState = estimateState;
            _currencyContext = currencyContext;
            _items = items;
            _comment = comment;
        }

        public SubmitEstimateAction(ParcelReader reader) {
            super(reader);
            
            _woId = reader.readInt();
            _woCid = reader.readInt();
            // Serializable fields are cast back to their types; reading must follow the write
            // order exactly.
            _estimateState = (EstimateState) reader.readSerializable();
            _currencyContext = (CurrencyContext) reader.readSerializable();
            _items = reader.readTypedList();
            _comment = reader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);

            writer.writeInt(_woId);
            writer.writeInt( _woCid);
            writer.writeSerializable( _estimateState);
            writer.writeSerializable( _currencyContext);
            writer.writeTypedList(_items);
            writer.writeString(_comment);
        }

        @Override
        public void onAction(@NonNull MibetroUiContext activity) {
            activity.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                @Override
                public void makeBackgroundJobImpl() throws Exception {
                    // The details refresh is sent only after the submit message returns; if the
                    // submit throws, neither the refresh nor handleResult runs.
                    getContext().getMessageManager().sendMessageOnline(new WoEstimateSubmitMultiItemMessage(
                            _woId,
                            _woCid,
                            _estimateState,
                            _currencyContext,
                            _items,
                            _comment
                    ));
                    getContext().getMessageManager().sendMessageOnline(new WODetailsMessage(StorageId.fromServerId(_woId), true));
                }

                @Override
                public void handleResult(@NonNull MibetroUiContext activity) {
                    // After a successful submit, navigation leaves this screen for the work order
                    // details or list.
                    activity.applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation());
                }
            });
        }
    }
    
    /**
     * Parcelable wrapper that runs onDeleteEstimateItem with the captured item; removal matches on
     * local id, so the captured item must keep the id it has in the holder.
     */
    public static class OnDeleteEstimateItem extends SimpleActivityAction<WoMultiItemEstimateCreateActivity> {
        private final EstimateItem _estimateItem;

        public OnDeleteEstimateItem (EstimateItem estimateItem) {
            _estimateItem = estimateItem;
        }

        public OnDeleteEstimateItem (ParcelReader reader) {
            super(reader);
            _estimateItem = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable( _estimateItem);
        }

        @Override
        public void onAction(@NonNull WoMultiItemEstimateCreateActivity activity) {
            activity.onDeleteEstimateItem(_estimateItem);
        }
    }
    
    /**
     * Parcelable wrapper that opens the captured item in the line item editor through
     * onViewEstimateItem.
     */
    public static class OnViewEstimateItem extends SimpleActivityAction<WoMultiItemEstimateCreateActivity> {
        private final EstimateItem _estimateItem;
    
        public OnViewEstimateItem (EstimateItem estimateItem) {
            _estimateItem = estimateItem;
        }
    
        public OnViewEstimateItem (ParcelReader reader) {
            super(reader);
            _estimateItem = reader.readMibetroParcelable();
        }
    
        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable( _estimateItem);
        }
    
        @Override
        public void onAction(@NonNull WoMultiItemEstimateCreateActivity activity) {
            activity.onViewEstimateItem(_estimateItem);
        }
    }
    
    /**
     * Sends the captured items to the server for a tax amount in the background, then turns the
     * returned amount into a single tax line.
     */
    public static class CalculateTaxItemAction extends SimpleActivityAction<WoMultiItemEstimateCreateActivity> {

        private final int _woServerId;
        private final List<EstimateItem> _items;
        
        public CalculateTaxItemAction(int woServerId, List<EstimateItem> items) {
            _woServerId = woServerId;
            _items = items;
        }
        
        public CalculateTaxItemAction (ParcelReader reader) {
            super(reader);
            _woServerId = reader.readInt();
            _items = reader.readTypedList();
        }
        
        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeInt(_woServerId);
            writer.writeTypedList(_items);
        }
    
        @Override
        public void onAction(@NonNull WoMultiItemEstimateCreateActivity activity) {
            activity.executeTask(new MibetroAsyncTask<WoMultiItemEstimateCreateActivity, BigDecimal>(AsyncTaskKind.LOAD) {

                @Override
                public BigDecimal makeBackgroundJob() throws Exception {
                    // The tax amount is read from the same message object after sendMessageOnline
                    // returns.
                    WoEstimateCalculateTaxMessage rs = new WoEstimateCalculateTaxMessage(_woServerId, _items);
                    getContext().getMessageManager().sendMessageOnline(rs);
                    return rs.getTaxAmount();
                }

                @Override
                public void handleResult(BigDecimal taxAmount, WoMultiItemEstimateCreateActivity activity) {
                    // The static tax category supplies the default item id and name for the new
                    // tax line. The clone is taken from the holder as it is when the result
                    // arrives, not from the items that were sent.
                    EstimateItemCategory taxCategory = activity.getMibetroContext().getStaticData().getEstimateItemCategory(CostCategory.TAX);
                    UIDataHolder data = activity.getUiDataHolderClone();
                    data.setTaxAmount(taxAmount, taxCategory, activity.getStringFromResId(R.string.estimate_item_calculated_tax_info));
                    activity.setDataHolderAndRebuildUI(data);
                }
    
                @Override
                public void handleException(Exception e, WoMultiItemEstimateCreateActivity activity) {
                    // Only a server failure with the SERVER_ERROR code shows an error dialog with
                    // the server's description; every other exception goes to the base handling.
                    if (e instanceof ServerFailureException &&
                        XsCode.SERVER_ERROR == ((ServerFailureException) e).getCode()) {
                        activity.showDialog(ErrorDialog.create(
                           getContext(),
                           false,
                           LS.fromResId(R.string.errorDialogTitle),
                           ((ServerFailureException) e).getErrorDescription(activity.getMibetroContext(), null)            
                        ));
                    } else {
                        super.handleException(e, activity);
                    }
                }
            });
        }
    }
}
