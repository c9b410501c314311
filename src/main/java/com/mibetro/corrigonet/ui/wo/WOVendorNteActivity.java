/*
 * Screen for editing a work order's vendor NTE value. It supplies only the title, the field label,
 * the data loading and the save step, and leaves the rest to BaseNteActivity. DataHolder seeds an
 * NteDataHolder from the work order's current vendor NTE. save runs a background job that sets the
 * edited value on the work order, stores it in the database, and sends an update message with the
 * work order id, the value and a currency context, then finishes with OK.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.update.WOUpdateVendorNteMessage;

public class WOVendorNteActivity extends BaseNteActivity<WOVendorNteActivity.DataHolder, WOVendorNteActivity.DataSource> {

    /**
     * Only forwards the caller's intent and adds no extras, so the caller must build the intent
     * fully, including whatever the data source reads from it.
     */
    public static void show(MibetroUiContext context, Intent intent) {
        context.startActivity(intent);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(2131822421);
    }

    @Override
    public LS getNteFieldLabel() {
        return LS.fromResId(2131822280);
    }

    @Override
    public void save(final NteDataHolder dataHolder) {
        executeTask(new MibetroAsyncTask<WOVendorNteActivity, Void>(AsyncTaskKind.SAVE) {
            @Override
            public Void makeBackgroundJob() throws Exception {
                WorkOrder workOrder = getDataHolder().getWorkOrder();
                // The same NTE value from the UI holder is written locally and sent in the
                // message, so the stored and sent values match.
                workOrder.setVendorNte(dataHolder.getNte());
                getContext().getWorkOrderManager().saveWorkOrderToDB(workOrder);
                // Unlike the PO number screen, this message names the work order by getWoId and
                // pairs the amount with a currency context.
                getContext().getMessageManager().sendMessage(new WOUpdateVendorNteMessage(
                        getDataHolder().getWoId(), dataHolder.getNte(), getCurrencyContext()));
                return null;
            }

            @Override
            public void handleResult(Void v, WOVendorNteActivity activity) {
                activity.finishWithOk();
            }
        });
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }


    //---------------------- Data Holder

    public static class DataHolder extends AbstractDataHolderWithWO implements IEditDataHolder<NteDataHolder> {
        public DataHolder () {}
        public DataHolder(DataHolder source) {
            super(source);
        }

        @Override
        public NteDataHolder createDataHolder(MibetroContext context, Intent intent) {
            // The initial value shown for editing is the work order's current vendor NTE.
            return new NteDataHolder(getWorkOrder().getVendorNte());
        }
    }


    /**
     * Builds its DataHolder through the work order data source wrapper, either from an intent or
     * from a parcel.
     */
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
}
