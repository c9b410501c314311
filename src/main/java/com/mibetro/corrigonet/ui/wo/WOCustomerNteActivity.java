/*
 * Edits the customer NTE of a work order on the shared NTE screen. The wrapped work order seeds
 * the edit value. save runs a SAVE async task that stores the new NTE on the work order, writes it
 * to the database and sends an update message. The activity closes with an OK result once the task
 * delivers its result.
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
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.update.WOUpdateCustomerNteMessage;

public class WOCustomerNteActivity extends BaseNteActivity<WOCustomerNteActivity.DataHolder, WOCustomerNteActivity.DataSource> {

    /**
     * Starts the given intent as is, so callers must build it for this activity with whatever the
     * data source reads from it.
     */
    public static void show(MibetroUiContext context, Intent intent) {
        context.startActivity(intent);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.customer_nte_activity_title);
    }

    @Override
    public LS getNteFieldLabel() {
        return LS.fromResId(R.string.customer_nte_label);
    }

    @Override
    public void save(final NteDataHolder dataHolder) {
        executeTask(new MibetroAsyncTask<WOCustomerNteActivity, Void>(AsyncTaskKind.SAVE) {
            @Override
            public Void makeBackgroundJob() throws Exception {
                // Runs in the background job and reads the work order through the outer activity's
                // data holder.
                WorkOrder wo = WOCustomerNteActivity.this.getDataHolder().getWorkOrder();
                wo.setCustomerNte(dataHolder.getNte());

                getContext().getWorkOrderManager().saveWorkOrderToDB(wo);
                // The message carries the work order id, the new NTE and the activity's currency
                // context, and is sent only after the database save.
                getContext().getMessageManager().sendMessage(new WOUpdateCustomerNteMessage(WOCustomerNteActivity.this.getDataHolder().getWoId(), dataHolder.getNte(),
                        WOCustomerNteActivity.this.getCurrencyContext()));

                return null;
            }

            @Override
            public void handleResult(Void result, WOCustomerNteActivity activity) {
                // Uses the activity instance passed in by the task instead of the outer reference.
                activity.finishWithOk();
            }
        });
    }

    @Override
    public boolean shouldValidateUsersNteLimit() {
        // The user's own NTE limit is not checked when the customer NTE is edited.
        return false;
    }


    public static class DataHolder extends AbstractDataHolderWithWO implements IEditDataHolder<NteDataHolder> {
        public DataHolder() {
        }

        @Override
        public NteDataHolder createDataHolder(MibetroContext cc, Intent intent) {
            // Starts the edit from the customer NTE currently stored on the work order.
            return new NteDataHolder(getWorkOrder().getCustomerNte());
        }

        public DataHolder(DataHolder src) {
            super(src);
        }
    }

    public static class DataSource extends WODataSourceWrapper<DataHolder> {
        public DataSource(Intent intent) {
            super(intent);
        }

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public WOCustomerNteActivity.DataHolder createEmptyDataHolder() {
            return new WOCustomerNteActivity.DataHolder();
        }
    }
}
