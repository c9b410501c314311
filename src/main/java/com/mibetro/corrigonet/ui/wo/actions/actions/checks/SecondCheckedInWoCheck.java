/*
 * Stops the user from starting another work order while one is already checked in, unless the
 * workflow settings allow more than one. Nothing is captured when the check is built, so its
 * DataHolder is empty. Instead doCheck queries the current user's checked-in work orders each time
 * it runs. A failure result offers an action that shows those work orders.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions.checks;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.ui.checks.BaseCheckResult;
import com.mibetro.corrigonet.ui.checks.BaseWarningData;
import com.mibetro.corrigonet.ui.checks.Check;
import com.mibetro.corrigonet.ui.checks.FailureCheckResult;
import com.mibetro.corrigonet.ui.checks.SuccessCheckResult;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.wo.WorkOrder;

import java.util.Collections;
import java.util.List;

public class SecondCheckedInWoCheck<ActivityT extends MibetroUiContext & WorkOrderUiContext>
    extends Check<ActivityT, SecondCheckedInWoCheck.DataHolder>
{
    /**
     * Has no state, so the parcel methods read and write nothing. This keeps the parcel layout
     * empty.
     */
    public static class DataHolder implements MibetroParcelable
    {
        public DataHolder()
        {
        }

        private DataHolder(ParcelReader parcelReader)
        {
        }

        public void writeToParcel(ParcelWriter parcelWriter)
        {
        }
    }

    public SecondCheckedInWoCheck()
    {
        super(new DataHolder());
    }

    public SecondCheckedInWoCheck(ParcelReader parcelReader)
    {
        super(parcelReader);
    }

    @Override
    public BaseCheckResult<ActivityT> doCheck(MibetroContext ctx)
    {
        if (ctx.getWorkflowSettings().isAllowStartMoreThanOneWo())
            return new SuccessCheckResult.Builder<ActivityT>().build();
        List<WorkOrder> checkedInWOs = ctx.getWorkOrderManager().queryCheckedInWOsForCurrentUser();
        if (checkedInWOs.isEmpty())
            return new SuccessCheckResult.Builder<ActivityT>().build();
        // With exactly one checked-in order, the message and the action label name its number, and
        // its storage id is passed on. Example: three checked-in orders give the generic texts and
        // a null id.
        boolean singleCheckedInWo = checkedInWOs.size() == 1;
        WorkOrder checkedInWo = singleCheckedInWo ? checkedInWOs.get(0) : null;
        StorageId singleCheckedInWoId = singleCheckedInWo ? checkedInWo.getStorageId() : null;
        // The single action gets a null id when several orders are checked in, so it opens a list
        // instead of one work order.
        return new FailureCheckResult.Builder<ActivityT>()
            .setMessage(singleCheckedInWo ? LS.fromResId(R.string.check_checked_in_single, checkedInWo.getNumber()) : LS.fromResId(R.string.check_checked_in_generic))
            .setActions(Collections.singletonList(
                new ShowCheckedInWosCheckAction<ActivityT>(
                    singleCheckedInWo ? LS.fromResId(R.string.ms_checked_in_single, checkedInWo.getNumber()) : LS.fromResId(R.string.ms_checked_in_generic),
                    singleCheckedInWoId)))
            .setCancelButtonLabel(R.string.cancel).build();
    }

    public BaseWarningData getWarningData()
    {
        return null;
    }
}
