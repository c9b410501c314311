/*
 * Warns before an action on a work order that still has child work orders, when the settings
 * require children to be completed. The child count and the setting are captured once, at
 * construction, into a parcelable DataHolder. doCheck only compares the stored values, so children
 * added or finished later are not seen.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions.checks;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.ui.checks.BaseCheckResult;
import com.mibetro.corrigonet.ui.checks.BaseWarningData;
import com.mibetro.corrigonet.ui.checks.Check;
import com.mibetro.corrigonet.ui.checks.SuccessCheckResult;
import com.mibetro.corrigonet.ui.checks.WarningCheckResult;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.wo.CommunityLevelSettings;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;

public class WorkPlanChildrenCheck<ActivityT extends MibetroUiContext & WorkOrderUiContext>
    extends Check<ActivityT, WorkPlanChildrenCheck.DataHolder>
{
    public WorkPlanChildrenCheck(WorkOrderManager woManager, WorkOrder wo,
                                 CommunityLevelSettings commSettings)
    {
        super(new DataHolder(woManager, wo, commSettings));
    }

    public WorkPlanChildrenCheck(ParcelReader parcelReader)
    {
        super(parcelReader);
    }

    /**
     * Even when children must be completed, the result is a cancellable warning, never a failure.
     * Example: two children with the setting off gives success, and zero children always gives
     * success.
     */
    @Override
    public BaseCheckResult<ActivityT> doCheck(MibetroContext ctx)
    {
        DataHolder dataHolder = getDataHolder();
        if (dataHolder.getChildWoCount() > 0 && dataHolder.isChildrenCompletionRequired())
            return new WarningCheckResult.Builder<ActivityT>()
                .setMessage(R.string.check_wo_have_children).setCancellable(true).build();
        else
            return new SuccessCheckResult.Builder<ActivityT>().build();
    }

    /**
     * Returns null, so this check supplies no extra warning data.
     */
    public BaseWarningData getWarningData()
    {
        return null;
    }

    /**
     * Holds the child count and the setting. They are written to the parcel as an int then a
     * boolean, and read back in the same order.
     */
    public static class DataHolder implements MibetroParcelable
    {
        private final int _childWoCount;
        private final boolean _childrenCompletionRequired;

        public DataHolder(WorkOrderManager woManager, WorkOrder wo,
                          CommunityLevelSettings commSettings)
        {
            // Asks the manager for the count by storage id, at construction time.
            _childWoCount = woManager.getChildWOsCount(wo.getStorageId());
            _childrenCompletionRequired = commSettings.isChildrenCompletionRequired();
        }

        private DataHolder(ParcelReader parcelReader)
        {
            _childWoCount = parcelReader.readInt();
            _childrenCompletionRequired = parcelReader.readBool();
        }

        public void writeToParcel(ParcelWriter parcelWriter)
        {
            parcelWriter.writeInt(_childWoCount);
            parcelWriter.writeBool(_childrenCompletionRequired);
        }

        public int getChildWoCount()
        {
            return _childWoCount;
        }

        public boolean isChildrenCompletionRequired()
        {
            return _childrenCompletionRequired;
        }
    }
}
