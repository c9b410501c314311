/*
 * Edits a service fee line on a work order, reusing the money-cost layout but extending the base
 * activity directly, so it has no non-billable handling. It adds a multi-line description and a
 * read-only price list item row. Price and amount are shown only to sessions allowed to see
 * service fee rates. A new fee is added by starting a price list search wizard rather than opening
 * this screen directly. After finishing, the user is sent back to the service fees list.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.NewLineAwareLengthInputFilter;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.delegatedactions.FinishDelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.SimpleBackTargetNavigation;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.ui.wo.pricelist.PriceListSearchListModel;
import com.mibetro.corrigonet.wo.CostCategory;
import com.mibetro.corrigonet.wo.WOMoneyCostMessage;
import com.mibetro.corrigonet.wo.WOServiceFee;
import com.mibetro.corrigonet.wo.WOServiceFeeMessage;
import com.mibetro.enterprise.R;

public class WOServiceFeeActivity extends BaseWOMoneyCostActivity<WOServiceFee, WOServiceFeeDataHolder>
{
    protected DefaultEditFieldLayout _descField;
    private HorizontalLabelValueLayout _priceListItemField;

    /**
     * New fees start from a price list search for the work order, not from this screen.
     */
    public static void startAddWizard(BaseActivity activity, StorageId workOrderId)
    {
        final PriceListSearchListModel wizard = new PriceListSearchListModel(workOrderId);
        wizard.showFirstActivity(activity);
    }

    public WOServiceFeeActivity()
    {
        super(new TypeInfo());
    }

    @Override
    public LS getScreenTitle()
    {
        // Title reads as add or edit depending on the scenario, with the service fee name in it.
        return LS.fromResId(isAddScenario() ? R.string.SCREEN_ADD_O : R.string.SCREEN_EDIT_O, LS.fromResId(R.string.USER_SERVICE_FEE));
    }

    @Override
    public void createUI()
    {
        // Set before super.createUI, because the base and the lookups below find their views in
        // this layout.
        setContentView(R.layout.wo_money_cost);

        super.createUI();

        _descField = (DefaultEditFieldLayout) findViewById(R.id.wo_money_cost_description);
        _descField.setFilters(new InputFilter[]{new NewLineAwareLengthInputFilter(1024)});
        // The description gets the wider value weighting and can span several lines.
        _descField.setLabelAndBigValueWeights();
        _descField.makeMultiline();

        LinearLayout mainContainer = (LinearLayout) findViewById(R.id.wo_money_cost_container);
        // The price list item row exists only in code; inserting it at index 0 puts it at the top
        // of the container.
        _priceListItemField = FieldFactory.getHorizontalLabelValueLayout(mainContainer);
        _priceListItemField.setLabel(R.string.USER_PRICE_LIST_ITEM);
        _priceListItemField.setValueGravity(Gravity.END);
        _priceListItemField.setLabelAndBigValueWeights();
        mainContainer.addView(_priceListItemField, 0);

        // When rates are not visible, price and amount are hidden, while quantity and description
        // stay editable.
        final int visibility = getMibetroContext().getSession().canSeeServiceFeeRates() ? View.VISIBLE : View.GONE;
        _priceField.setVisibility(visibility);
        _amountField.setVisibility(visibility);
    }

    @Override
    public void onFillUI(WOServiceFeeDataHolder dataHolder)
    {
        super.onFillUI(dataHolder);
        _descField.setValue(dataHolder.getDescription());
        // Shows a not-available text when the fee has no item name.
        _priceListItemField.setValue(LS.valueOrNA(dataHolder.getItemName()));
    }

    @Override
    public void fillDataHolderImpl(WOServiceFeeDataHolder dataHolder)
    {
        super.fillDataHolderImpl(dataHolder);
        dataHolder.setDescription(_descField.getValue());
    }

    @Override
    public void fillValidationMessageBuilder(WOServiceFeeDataHolder dataHolder, ValidationMessageBuilder validationMessageBuilder)
    {
        super.fillValidationMessageBuilder(dataHolder, validationMessageBuilder);
        // As with other money costs, an empty description only warns.
        if (dataHolder.getDescription().length() == 0)
            validationMessageBuilder.addEmptyWarning(R.string.USER_DESCRIPTION_TITLE);
    }

    @Override
    public void saveImpl(WOServiceFeeDataHolder dataHolder, WOServiceFee woServiceFee)
    {
        // Fees need no pre-save check, so saving goes ahead directly.
        this.saveAndFinish(dataHolder, woServiceFee);
    }

    @Override
    public View getViewToFocus(DataHolder<WOServiceFee, WOServiceFeeDataHolder> target)
    {
        // Opens with the quantity input focused.
        return _quantityField.getValueView();
    }

    public static class TypeInfo extends CostTypeInfo<WOServiceFee, WOServiceFeeDataHolder>
    {
        public TypeInfo()
        {
            // Unlike the other cost types, finishing also navigates back to WOServiceFeesActivity,
            // and the price field is labelled as a rate.
            super(CostCategory.SERVICE_FEES, WOServiceFee.class, WOServiceFeeDataHolder.class, RATE_LABEL, true,
                    FinishDelegatedUIAction.finishWithAddressedAction(new SimpleBackTargetNavigation(WOServiceFeesActivity.class)));
        }

        public TypeInfo(ParcelReader reader)
        {
            super(reader);
        }

        @Override
        public WOMoneyCostMessage<WOServiceFee> createMessage(Operation operation, WOServiceFee entity, CurrencyContext currencyContext)
        {
            return new WOServiceFeeMessage(operation, entity, currencyContext);
        }
    }
}
