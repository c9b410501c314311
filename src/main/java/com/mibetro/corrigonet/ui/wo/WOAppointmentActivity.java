/*
 * Edits a work order's appointment, meaning its PTE type and schedule start date, on top of the
 * shared appointment screen. DataSource wraps the work order loaded from the launching intent, and
 * DataHolder turns it into an ApptDataHolder for editing. Validation adds a past-date warning
 * after the base checks. Saving updates the local record, sends an update message and closes the
 * screen with an OK result.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.update.WOUpdateAppointmentMessage;

public class WOAppointmentActivity extends BaseAppointmentActivity<WOAppointmentActivity.DataHolder,
        WOAppointmentActivity.DataSource> {

    public static class DataHolder extends AbstractDataHolderWithWO implements IEditDataHolder<ApptDataHolder> {
        public DataHolder() {
        }

        @Override
        public ApptDataHolder createDataHolder(MibetroContext cc, Intent intent) {
            // Seeds the edit values from the wrapped work order, so the work order must already be
            // loaded when this is called.
            return new ApptDataHolder(getWorkOrder());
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
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.appointment);
    }

    @Override
    public int getCommunityId() {
        return getDataHolder().getWorkOrder().getCommunityId();
    }

    // warn about a past date only when it differs from the currently scheduled one
    @Override
    public void fillValidationMessageBuilder(ApptDataHolder dataHolder, ValidationMessageBuilder messageBuilder) {
        super.fillValidationMessageBuilder(dataHolder, messageBuilder);
        // All three conditions must hold, so a date equal to the stored schedule start, or an
        // empty date, never produces the warning.
        if (dataHolder.getDate() != getDataHolder().getWorkOrder().getScheduleStartDate()
                && !dataHolder.isDateEmpty()
                && !DateTools.isInFutureSoft(dataHolder.getDate())) {
            messageBuilder.addWarning(R.string.appointment_in_past);
        }
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    @Override
    public void save(ApptDataHolder dataHolder) {
        WorkOrder workOrder = getDataHolder().getWorkOrder();
        workOrder.setPteType(dataHolder.getPteType());
        // The edited values are written onto the loaded work order object itself before it is
        // saved.
        workOrder.setScheduleStartDate(dataHolder.getDate());

        // The database save and the update message both run directly in this call rather than in a
        // background task, and the screen closes only after both have run.
        getMibetroContext().getWorkOrderManager().saveWorkOrderToDB(workOrder);
        getMibetroContext().getMessageManager().sendMessage(new WOUpdateAppointmentMessage(workOrder.getStorageId(),
                dataHolder.getPteType(), dataHolder.getDate()));

        finishWithOk();
    }
}
