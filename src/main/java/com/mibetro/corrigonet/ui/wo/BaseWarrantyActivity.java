/*
 * Edits a yes/no warranty switch for an edit data holder and sends saving through an optional
 * confirmation step. Each switch change clones the current holder, sets the new value and hands
 * the clone back with setDataHolder, which refills the UI. onFillUI therefore detaches the
 * listener while it sets the switch. On save, if warranty is on and the workflow settings use a
 * default warranted NTE, that amount is stored as the vendor NTE and an OK/Cancel dialog is shown;
 * otherwise the save runs at once. Either way the save ends in the subclass's saveImplImpl.
 */
package com.mibetro.corrigonet.ui.wo;

import android.widget.CompoundButton;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.DefaultSwitchFieldLayout;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.staticdata.WorkflowSettings;

import java.math.BigDecimal;

public abstract class BaseWarrantyActivity<DataHolderT extends IEditDataHolder<BaseWarrantyActivity.WarrantyDataHolder>, DataSourceT extends DataSource<? extends DataHolderT>>
        extends ActivityWithDataHolder<BaseWarrantyActivity.WarrantyDataHolder, DataHolderT, DataSourceT> {
    private DefaultSwitchFieldLayout _warranty;
    /**
     * Works on a clone rather than the live holder, so the holder is only ever replaced as a whole
     * through setDataHolder.
     */
    private final CompoundButton.OnCheckedChangeListener _changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            final WarrantyDataHolder clone = getUiDataHolderClone();
            clone.setWarrantyPossible(YesNo.fromBoolean(isChecked));
            setDataHolder(clone);
        }
    };

    public abstract CurrencyContext getCurrencyContext();

    @Override
    public void createUI() {
        LinearListView root = new LinearListView(this);

        _warranty = new DefaultSwitchFieldLayout(this);
        _warranty.setLabel(2131822262);
        root.addView(_warranty);

        setContentView(root);
    }

    @Override
    public void onFillUI(DataHolderT setWoUiDataHolder, WarrantyDataHolder warrantyDataHolder) {
        super.onFillUI(setWoUiDataHolder, warrantyDataHolder);

        _warranty.removeOnChangeListener(_changeListener); // fillUI is also called on switch check
        // The holder's warranty value must not be null here, because toBoolean is called on it
        // directly.
        _warranty.setChecked(warrantyDataHolder.getWarrantyPossible().toBoolean());
        _warranty.addOnChangeListener(_changeListener);
    }

    @Override
    public void fillDataHolderImpl(WarrantyDataHolder warrantyDataHolder) {
        warrantyDataHolder.setWarrantyPossible(YesNo.fromBoolean(_warranty.isChecked()));
    }

    /**
     * Final, so every subclass gets the same confirmation flow; subclass persistence belongs in
     * saveImplImpl. Example: with the switch on and the default warranted NTE enabled, the vendor
     * NTE is set before the dialog opens and saving waits for OK. With the switch off, the dialog
     * is skipped and the vendor NTE stays as it was.
     */
    @Override
    public final void save(WarrantyDataHolder warrantyHolder) {
        final WorkflowSettings workflowSettings = getMibetroContext().getWorkflowSettings();
        if (warrantyHolder.getWarrantyPossible().toBoolean() && workflowSettings.isUseDefaultWarrantedNte()) {
            final BigDecimal setWONte = workflowSettings.getDefaultWarrantedNte(getMibetroContext(),
                    getCurrencyContext()).getValue();
            warrantyHolder.setVendorNte(setWONte);
            OkDialog setNteDialog = new OkCancelDialog<>(2131822369, new SaveWarrantyAction(
                    warrantyHolder));
            setNteDialog.setOkName(2131820793);
            showDialog(setNteDialog);
        } else {
            new SaveWarrantyAction(warrantyHolder).onAction(this);
        }
    }

    /**
     * Holds the data holder in parcelable form so the pending save can be written out together
     * with the dialog. It calls saveImplImpl on whichever activity instance runs it, not on a
     * captured instance.
     */
    public static class SaveWarrantyAction extends SimpleActivityAction<BaseWarrantyActivity> {
        private final WarrantyDataHolder _dataHolder;

        public SaveWarrantyAction(WarrantyDataHolder dataHolder) {
            _dataHolder = dataHolder;
        }

        public SaveWarrantyAction(ParcelReader reader) {
            super(reader);
            _dataHolder = (WarrantyDataHolder) reader.readMibetroParcelable();
        }

        @Override
        public void onAction(BaseWarrantyActivity activity) {
            activity.saveImplImpl(_dataHolder);
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_dataHolder);
        }
    }

    public abstract void saveImplImpl(WarrantyDataHolder warrantyDataHolder);

    /**
     * Parcel order is the base fields, then the warranty value, then the vendor NTE. The reader
     * constructor and writeToParcel must keep that order in step.
     */
    public static class WarrantyDataHolder extends BaseDataHolder {
        private YesNo _warrantyPossible;
        private BigDecimal _vendorNte;

        public WarrantyDataHolder(YesNo warrantyPossible, BigDecimal vendorNte) {
            _warrantyPossible = warrantyPossible;
            _vendorNte = vendorNte;
        }

        public WarrantyDataHolder(ParcelReader reader) {
            super(reader);
            _warrantyPossible = (YesNo) reader.readSerializable();
            _vendorNte = (BigDecimal) reader.readSerializable();

        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeSerializable(_warrantyPossible);
            writer.writeSerializable(_vendorNte);
        }

        public YesNo getWarrantyPossible() {
            return _warrantyPossible;
        }

        public void setWarrantyPossible(YesNo warrantyPossible) {
            _warrantyPossible = warrantyPossible;
        }

        public BigDecimal getVendorNte() {
            return _vendorNte;
        }

        public void setVendorNte(BigDecimal vendorNte) {
            _vendorNte = vendorNte;
        }
    }
}
