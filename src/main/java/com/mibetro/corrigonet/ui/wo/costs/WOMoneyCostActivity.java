/*
 * Extends the base money-cost screen with a description field and a non-billable switch, and saves
 * straight away with no extra server step. Subclasses can supply their own layout through
 * createUI(int), as long as it has the same description and switch views. The switch shows only
 * for categories other than service fees and when the server version supports non-billable costs.
 * Toggling it rebuilds the data holder from the current UI.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.controls.DefaultSwitchFieldLayout;
import com.mibetro.common.ui.controls.NewLineAwareLengthInputFilter;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.corrigonet.wo.CostCategory;
import com.mibetro.corrigonet.wo.WOMoneyCost;
import com.mibetro.enterprise.R;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

public abstract class WOMoneyCostActivity<T extends WOMoneyCost, UIDataHolderT extends WOMoneyCostDataHolder<T>>
        extends BaseWOMoneyCostActivity<T, UIDataHolderT>
{

    /**
     * Protected so that subclasses built on a custom layout can reach the description field.
     */
    protected DefaultEditFieldLayout _descField;
    private DefaultSwitchFieldLayout _nonBillableField;

    public WOMoneyCostActivity(CostTypeInfo<T, UIDataHolderT> type)
    {
        super(type);
    }

    @Override
    public void createUI()
    {
        createUI(R.layout.wo_money_cost);
    }

    /**
     * Content view must be set before super.createUI and the findViewById calls, since they look
     * up views in this layout.
     */
    public void createUI(int layoutId)
    {
        setContentView(layoutId);
        super.createUI();

        _descField = (DefaultEditFieldLayout) findViewById(R.id.wo_money_cost_description);
        // Caps the description at 1024 characters, as counted by the newline-aware filter.
        _descField.setFilters(new InputFilter[]{new NewLineAwareLengthInputFilter(1024)});

        _nonBillableField = (DefaultSwitchFieldLayout) findViewById(R.id.wo_money_cost_non_billable);
    }

    @Override
    public void onFillUI(UIDataHolderT dataHolder)
    {
        super.onFillUI(dataHolder);

        _descField.setLabel(R.string.USER_DESCRIPTION_LABEL);
        _descField.setValue(dataHolder.getDescription());
        _descField.setValueGravity(Gravity.END);

        _nonBillableField.setVisibility(_costTypeConfig.getCostCategory() != CostCategory.SERVICE_FEES && ServerVersionHelper.isNonBillableCostsSupported(
                getMibetroContext().getSession().getServerVersion()) ? View.VISIBLE : View.GONE);
        _nonBillableField.setLabel(R.string.USER_NON_BILLABLE);
        // Detaching the listener keeps setChecked from firing it and rebuilding the data holder
        // while the UI is being filled; it is attached again afterwards.
        _nonBillableField.removeOnChangeListener(_nonBillableChangeListener);
        _nonBillableField.setChecked(dataHolder.isNonBillable());
        _nonBillableField.addOnChangeListener(_nonBillableChangeListener);
    }

    @Override
    public void fillDataHolderImpl(UIDataHolderT dataHolder)
    {
        super.fillDataHolderImpl(dataHolder);
        dataHolder.setDescription(_descField.getValue());
        dataHolder.setNonBillable(_nonBillableField.isChecked());
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolderT dataHolder, ValidationMessageBuilder validationMessageBuilder)
    {
        super.fillValidationMessageBuilder(dataHolder, validationMessageBuilder);
        // An empty description only adds a warning, not an error.
        if (dataHolder.getDescription().length() == 0)
            validationMessageBuilder.addEmptyWarning(R.string.USER_DESCRIPTION_TITLE);
    }

    @Override
    public void saveImpl(UIDataHolderT dataHolder, T cost)
    {
        // Money costs need no pre-save check, so saving goes ahead directly.
        this.saveAndFinish(dataHolder, cost);
    }

    private final OnCheckedChangeListener _nonBillableChangeListener = new OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Pulls all current field values into the holder first so that other edits are kept,
            // then swaps in a clone with the new flag rather than mutating the live holder.
            fillDataHolder();
            UIDataHolderT dataHolderClone = getUiDataHolderClone();
            dataHolderClone.setNonBillable(isChecked);
            setDataHolder(dataHolderClone);
        }
    };
}
