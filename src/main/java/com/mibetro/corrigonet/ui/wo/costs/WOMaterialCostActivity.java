/*
 * Edits one material cost line on a work order, on top of the shared money-cost screen, and adds a
 * unit-aware quantity label and a read-only stock location row. When a cost is tied to a stock
 * location, saving first runs a background task that sends a quantity check message to the server,
 * and only saves once the check returns. If the device is offline, the user can choose to save
 * anyway. A server failure for negative material quantity shows an error and the screen stays
 * open. When a stock-located cost is added, its location id is also saved in user settings.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import android.view.Gravity;
import android.view.View;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.ui.inputfilters.DecimalInputFilter;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.wo.CostCategory;
import com.mibetro.corrigonet.wo.WOMaterialCost;
import com.mibetro.corrigonet.wo.WOMaterialCostMessage;
import com.mibetro.corrigonet.wo.WOMoneyCostMessage;
import com.mibetro.enterprise.R;

import java.math.BigDecimal;

public class WOMaterialCostActivity extends WOMoneyCostActivity<WOMaterialCost, WOMaterialCostDataHolder>
{
    /**
     * Row that shows the stock location name; it is hidden when the data holder has no location
     * name.
     */
    private HorizontalLabelValueLayout _locationField;

    /**
     * Intent extra keys that WOMaterialCostDataHolder.updateFromIntent reads; the location extra
     * is optional in the non-legacy flow.
     */
    public static final String INTENT_PRODUCT = "product";
    public static final String INTENT_PRODUCT_LOCATION = "location";
    public static final String INTENT_IS_LEGACY = "isLegacy";

    public WOMaterialCostActivity()
    {
        super(new TypeInfo());
    }

    @Override
    public void createUI()
    {
        // Goes through WOMoneyCostActivity.createUI(int), which sets the content view first, so
        // the location row can only be looked up after this call.
        super.createUI(R.layout.wo_material_cost);
        _locationField = (HorizontalLabelValueLayout) findViewById(R.id.material_cost_location);
    }

    @Override
    public void onFillUI(WOMaterialCostDataHolder dataHolder)
    {
        // A null or empty unit counts as unset; the quantity label then falls back to a generic
        // count label, and the decimal filter is built with isUnitSet false.
        boolean isUnitSet = !StringTools.isEmpty(dataHolder.getProductUnit());
        _quantityField.setLabel(isUnitSet ? LS.fromString(dataHolder.getProductUnit()) : LS.fromResId(R.string.USER_COUNT_LABEL_MID));
        _quantityField.setDecimalInputFilter(DecimalInputFilter.createMaterialQuantityFilter(getMibetroContext(), isUnitSet));

        super.onFillUI(dataHolder);

        // Hidden for catalog products and for the legacy flow, where no location name is ever
        // filled in.
        _locationField.setVisibility(StringTools.isEmpty(dataHolder.getLocationName()) ? View.GONE : View.VISIBLE);
        _locationField.setLabel(R.string.USER_LOCATION_LABEL);
        _locationField.setValue(dataHolder.getLocationName());
        _locationField.setValueGravity(Gravity.END);
    }

    @Override
    public View getViewToFocus(DataHolder<WOMaterialCost, WOMaterialCostDataHolder> target)
    {
        // Opens with the quantity input focused.
        return _quantityField.getValueView();
    }

    @Override
    public void saveAndFinish(final WOMaterialCostDataHolder dataHolder, final WOMaterialCost cost)
    {
        // Only adding a cost tied to a stock location (location id not 0) records it under
        // "lastUsedStockLocationId"; edits and catalog products leave the setting as it is.
        if (isAddScenario() && !dataHolder.isCatalogProduct())
            getMibetroContext().getUserSettingsManager().set("lastUsedStockLocationId", dataHolder.getLocationId());

        super.saveAndFinish(dataHolder, cost);
    }

    @Override
    public void saveImpl(final WOMaterialCostDataHolder dataHolder, final WOMaterialCost cost)
    {
        // The save is deferred: the background job checks stock, and handleResult then calls
        // saveAndFinish, so nothing is stored until the check succeeds or is skipped.
        executeTask(new MibetroAsyncTask<WOMaterialCostActivity, Void>(AsyncTaskKind.LOAD)
        {

            @Override
            public Void makeBackgroundJob() throws Exception
            {
                // Catalog products skip the online check, so the task completes at once and the
                // save goes ahead.
                if (!dataHolder.isCatalogProduct())
                    getContext().getMessageManager().sendMessageOnline(new CheckProductQuantityMessage(dataHolder, cost.getServerId()));

                return null;
            }

            @Override
            public void handleResult(Void result, WOMaterialCostActivity activity)
            {
                // The check passed or was not needed, so the cost is saved and the screen closes.
                activity.saveAndFinish(dataHolder, cost);
            }

            @Override
            public void handleException(Exception e, WOMaterialCostActivity activity)
            {
                if (e instanceof OfflineException)
                {
                    // Offline: the dialog's save button runs SaveAndFinishAction, which saves
                    // without the stock check; cancelling leaves the screen open with the user's
                    // input.
                    final OkDialog dlg = new OkCancelDialog<>(R.string.USER_MSG_NETWORK_UNAVAILABLE, new SaveAndFinishAction());
                    dlg.setOkName(R.string.button_save);
                    activity.showDialog(dlg);
                } else if (e instanceof ServerFailureException && ((ServerFailureException) e).isNegativeMaterialsProductQuantity())
                {
                    // Server rejected the quantity as leaving negative stock; its description is
                    // shown and the cost is not saved.
                    final ServerFailureException ex = (ServerFailureException) e;
                    activity.error(ex.getErrorDescription(getContext(), null));
                } else
                    super.handleException(e, activity);
            }
        });
    }

    @Override
    public void fillValidationMessageBuilder(WOMaterialCostDataHolder dataHolder, ValidationMessageBuilder validationMessageBuilder)
    {
        super.fillValidationMessageBuilder(dataHolder, validationMessageBuilder);
        //warn the user if the quantity is zero since it may be a mistake
        if (BigDecimal.ZERO.equals(dataHolder.getQuantity()))
            validationMessageBuilder.addWarning(R.string.USER_QUANTITY_IS_ZERO);
    }

    /**
     * Action for the offline dialog. It reads the data holder and cost from the activity it is
     * given when it runs, and the ParcelReader constructor lets it be rebuilt from a parcel.
     */
    public static class SaveAndFinishAction extends SimpleActivityAction<WOMaterialCostActivity>
    {

        public SaveAndFinishAction()
        {
            super();
        }

        public SaveAndFinishAction(ParcelReader reader)
        {
            super(reader);
        }

        @Override
        public void onAction(WOMaterialCostActivity activity)
        {
            // Skips saveImpl and so the stock check, going straight to the save that the check
            // would otherwise precede.
            activity.saveAndFinish(activity.getUiDataHolder(), activity.getCostForUpdate());
        }
    }

    public static class TypeInfo extends CostTypeInfo<WOMaterialCost, WOMaterialCostDataHolder>
    {
        public TypeInfo()
        {
            // Ties the screen to the material cost category, its entity and data holder classes,
            // and the unit cost label for the price field.
            super(CostCategory.MATERIAL, WOMaterialCost.class, WOMaterialCostDataHolder.class, UNIT_COST_LABEL, true);
        }

        public TypeInfo(ParcelReader reader)
        {
            super(reader);
        }

        @Override
        public WOMoneyCostMessage<WOMaterialCost> createMessage(Operation operation, WOMaterialCost entity, CurrencyContext currencyContext)
        {
            // Builds the message that carries the material cost for the given operation, priced
            // with the currency context.
            return new WOMaterialCostMessage(operation, entity, currencyContext);
        }
    }

    /**
     * Online request tagged "mhpqc" that carries location, product, quantity and the cost's server
     * id.
     */
    public static class CheckProductQuantityMessage extends BaseSingleMessage
    {
        private final int _costServerId;
        private final WOMaterialCostDataHolder _dataHolder;

        /**
         * Keeps the data holder itself, so fillRequest reads its values when the request is built,
         * not when this message is created.
         */
        public CheckProductQuantityMessage(WOMaterialCostDataHolder dataHolder, int costServerId)
        {
            _dataHolder = dataHolder;
            _costServerId = costServerId;
        }

        @Override
        public String getTagName()
        {
            return "mhpqc";
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException
        {
            request.attribute("sl", _dataHolder.getLocationId());
            request.attribute("xp", _dataHolder.getProductId());
            // toPlainString avoids exponent form, so a quantity such as 1E+3 is sent as "1000".
            request.attribute("q", _dataHolder.getQuantity().toPlainString());
            request.attribute("xcm", _costServerId);
        }
    }
}
