/*
 * Screen for editing a work order's PO number. DataHolder carries the work order, and
 * createDataHolder seeds a UIDataHolder with the current PO number. onFillUI copies that value
 * into the text field, and fillDataHolderImpl copies it back. The save button goes through the
 * base submit listener. save then runs a background job that writes the field text to the work
 * order, stores the work order in the database, and sends an update message with its storage id
 * before the screen finishes with OK.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;
import android.text.InputFilter;
import android.widget.Button;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.controls.EditText;
import com.mibetro.common.ui.controls.NewLineAwareLengthInputFilter;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.update.WOUpdatePONumberMessage;
import com.mibetro.enterprise.R;

public class WOPONumberActivity extends ActivityWithDataHolder<WOPONumberActivity.UIDataHolder, WOPONumberActivity.DataHolder, WOPONumberActivity.DataSource> {
    /**
     * This is the only edit field. createUI assigns it, and onFillUI, fillDataHolderImpl and the
     * save job all read it, so createUI must run before any of them.
     */
    private EditText _poNumberField;


    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(2131822405);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    @Override
    public void createUI() {
        setContentView(R.layout.wo_po_number);

        _poNumberField = findViewById(R.id.wo_po_number_field);
        // Limits entry to 20 characters. setFilters replaces the whole filter array, so any
        // filters the control set up earlier are dropped.
        _poNumberField.setFilters(new InputFilter[] { new NewLineAwareLengthInputFilter(20) });
        Button saveBtn = findViewById(R.id.wo_po_number_save_btn);
        // The button takes the base class's submit listener instead of calling save directly.
        saveBtn.setOnClickListener(getSubmitClickListener());
    }

    @Override
    public void save(final UIDataHolder dataHolder) {
        executeTask(new MibetroAsyncTask<WOPONumberActivity, Void>(AsyncTaskKind.SAVE) {

            @Override
            public Void makeBackgroundJob() throws Exception {
                // The PO number comes from the field itself, not from the UI holder passed to
                // save.
                String poNumber = _poNumberField.getStringValue();
                WorkOrder workOrder = getDataHolder().getWorkOrder();
                // The work order is changed in memory and saved to the database before the message
                // is sent, so the local copy already holds the new number when the update goes
                // out.
                workOrder.setPoNumber(poNumber);
                getContext().getWorkOrderManager().saveWorkOrderToDB(workOrder);

                // The message identifies the work order by storage id and carries the same string
                // that was just stored.
                getContext().getMessageManager().sendMessage(
                        new WOUpdatePONumberMessage(workOrder.getStorageId(), poNumber));

                return null;
            }

            @Override
            public void handleResult(Void v, WOPONumberActivity activity) {
                // Closes the screen with an OK result once the background job's result is
                // delivered.
                activity.finishWithOk();
            }
        });
    }

    @Override
    public void onFillUI(DataHolder dataholder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataholder, uiDataHolder);

        // On first fill this is the work order's current PO number, taken from createDataHolder.
        // It may be null if the work order has none.
        _poNumberField.setText(uiDataHolder._number);
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder dataHolder) {
        // Copies the field text back into the UI holder, and writeToParcel later writes it out
        // with the holder.
        dataHolder._number = _poNumberField.getStringValue();
    }


    //--------------------------- Data Source

    public static class DataSource extends WODataSourceWrapper<DataHolder> {

        public DataSource(Intent intent) {
            super(intent);
        }

        public DataSource(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }


    //---------------------- UI Data Holder

    public static class UIDataHolder extends BaseDataHolder {
        public String _number;

        public UIDataHolder(String number) {
            _number = number;
        }

        /**
         * Reads the number after the base fields, matching the order writeToParcel uses. Changing
         * the order in one method without the other breaks restoring.
         */
        private UIDataHolder(ParcelReader parcelReader) {
            super(parcelReader);
            _number = parcelReader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeString(_number);
        }
    }


    //---------------------- Data Holder

    public static class DataHolder extends AbstractDataHolderWithWO implements IEditDataHolder<UIDataHolder> {
        public DataHolder () {}
        public DataHolder(DataHolder source) {
            super(source);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext context, Intent intent) {
            // Seeds the editor from the work order this holder loaded.
            return new UIDataHolder(getWorkOrder().getPoNumber());
        }
    }
}
