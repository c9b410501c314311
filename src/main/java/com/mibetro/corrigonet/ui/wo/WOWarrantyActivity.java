/*
 * Screen for editing whether a work order may be covered by warranty, together with its vendor
 * NTE, built on BaseWarrantyActivity. init reads a currency context from the launching intent and
 * keeps it for getCurrencyContext and for the save message. DataHolder seeds a WarrantyDataHolder
 * from the work order's warranty flag, converted to YesNo, and its vendor NTE. saveImplImpl runs a
 * background job that writes both values back, stores the work order, sends one update message
 * carrying the id, NTE, currency context and flag, then finishes with OK.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.update.WOUpdateWarrantyMessage;

public class WOWarrantyActivity extends BaseWarrantyActivity<WOWarrantyActivity.DataHolder, WOWarrantyActivity.DataSource> {
    /**
     * Set only in init, so getCurrencyContext and the save job see null if they run before init.
     */
    private CurrencyContext _currencyContext;

    public static void show(MibetroUiContext context, Intent intent) {
        context.startActivity(intent);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // Nothing else sets this field, so whoever launches the screen must put a currency context
        // in the intent.
        _currencyContext = IntentHelper.getCurrencyContext(intent);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(2131822424);
    }

    @Override
    public CurrencyContext getCurrencyContext() {
        return _currencyContext;
    }

    @Override
    public void saveImplImpl(final BaseWarrantyActivity.WarrantyDataHolder dataHolder) {
        executeTask(new MibetroAsyncTask<WOWarrantyActivity, Void>(AsyncTaskKind.SAVE) {
            @Override
            public Void makeBackgroundJob() throws Exception {
                WorkOrder workOrder = getDataHolder().getWorkOrder();
                // YesNo is turned back into a boolean for storage, the reverse of the
                // YesNo.fromBoolean call in createDataHolder.
                workOrder.setPossiblyCoveredByWarranty(dataHolder.getWarrantyPossible().toBoolean());
                workOrder.setVendorNte(dataHolder.getVendorNte());
                getContext().getWorkOrderManager().saveWorkOrderToDB(workOrder);
                // Both edited values go out in a single message rather than one per field,
                // together with the currency context captured in init.
                getContext().getMessageManager().sendMessage(new WOUpdateWarrantyMessage(getDataHolder().getWoId(),
                        dataHolder.getVendorNte(), _currencyContext, dataHolder.getWarrantyPossible().toBoolean()));
                return null;
            }

            @Override
            public void handleResult(Void v, WOWarrantyActivity activity) {
                activity.finishWithOk();
            }
        });
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }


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

    //---------------------- Data Holder

    public static class DataHolder extends AbstractDataHolderWithWO implements IEditDataHolder<WarrantyDataHolder> {
        public DataHolder () {}
        public DataHolder(DataHolder source) {
            super(source);
        }

        @Override
        public WarrantyDataHolder createDataHolder(MibetroContext context, Intent intent) {
            // Seeds both editor values from the loaded work order, with the boolean warranty flag
            // wrapped as YesNo.
            return new WarrantyDataHolder(
                    YesNo.fromBoolean(getWorkOrder().isPossiblyCoveredByWarranty()),
                    getWorkOrder().getVendorNte());
        }
    }
}
