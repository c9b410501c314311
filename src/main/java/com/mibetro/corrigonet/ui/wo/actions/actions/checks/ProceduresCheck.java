/*
 * Checks that the work order's procedures are finished before an action goes on, and blocks or
 * warns when they are not. The constructor records whether every procedure is done, plus the
 * setting that says whether they must be. doCheck turns those two parcelable flags into a result.
 * The values are fixed when the check is built.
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
import com.mibetro.corrigonet.ui.checks.FailureCheckResult;
import com.mibetro.corrigonet.ui.checks.SuccessCheckResult;
import com.mibetro.corrigonet.ui.checks.WarningCheckResult;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.wo.CommunityLevelSettings;
import com.mibetro.corrigonet.wo.ProcedureStatus;
import com.mibetro.corrigonet.wo.WOProcedure;
import com.mibetro.corrigonet.wo.WorkOrder;

public class ProceduresCheck<ActivityT extends MibetroUiContext & WorkOrderUiContext>
    extends Check<ActivityT, ProceduresCheck.DataHolder>
{
    public ProceduresCheck(WorkOrder wo, CommunityLevelSettings commSettings)
    {
        super(new DataHolder(wo, commSettings));
    }

    public ProceduresCheck(ParcelReader parcelReader)
    {
        super(parcelReader);
    }

    /**
     * Unlike the disposition check, unfinished procedures always give some result other than
     * success. It is a failure when the setting demands completion and a cancellable warning
     * otherwise.
     */
    @Override
    public BaseCheckResult<ActivityT> doCheck(MibetroContext ctx)
    {
        DataHolder dataHolder = getDataHolder();
        if (dataHolder.isDone())
            return new SuccessCheckResult.Builder<ActivityT>().build();
        else if (dataHolder.isMustBeDone())
           return new FailureCheckResult.Builder<ActivityT>().setMessage(R.string.check_all_procedures_done).build();
        else
           return new WarningCheckResult.Builder<ActivityT>()
                .setMessage(R.string.check_procedures_not_done).setCancellable(true).build();
    }

    /**
     * Returns null, so this check supplies no extra warning data.
     */
    public BaseWarningData getWarningData()
    {
        return null;
    }

    /**
     * Holds the two flags taken when the check is built. They are written to and read from a
     * parcel in the same order.
     */
    public static class DataHolder implements MibetroParcelable
    {
        private final boolean _done;
        private final boolean _mustBeDone;

        public DataHolder(WorkOrder wo, CommunityLevelSettings commSettings)
        {
            _done = isAllProceduresDone(wo);
            _mustBeDone = commSettings.isProcedureItemsMustBeDone();
        }

        /**
         * A procedure counts as finished if its status is DONE or it is marked not applicable.
         * Only non-deleted procedures are examined, so a work order with none, or only deleted
         * ones, counts as done. Example: one DONE and one not-applicable procedure gives true.
         */
        private static boolean isAllProceduresDone(WorkOrder wo)
        {
            for (WOProcedure procedure : wo.getNonDeletedProcedures())
                if (procedure.getStatus() != ProcedureStatus.DONE && !procedure.isNotApplicable())
                    return false;
            return true;
        }

        /**
         * Reads the flags in the order writeToParcel writes them.
         */
        private DataHolder(ParcelReader parcelReader)
        {
            _done = parcelReader.readBool();
            _mustBeDone = parcelReader.readBool();
        }

        public void writeToParcel(ParcelWriter parcelWriter)
        {
            parcelWriter.writeBool(_done);
            parcelWriter.writeBool(_mustBeDone);
        }

        public boolean isDone()
        {
            return _done;
        }

        public boolean isMustBeDone()
        {
            return _mustBeDone;
        }
    }
}
