/*
 * Decides whether a work order's item dispositions let an action proceed, and returns success, a
 * blocking failure or a cancellable warning. The item state and the two settings are read once,
 * when the check is built, into a parcelable DataHolder. doCheck later works only from that
 * snapshot, so edits to the work order after construction do not change the result.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions.checks;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.staticdata.Disposition;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.ui.checks.BaseCheckResult;
import com.mibetro.corrigonet.ui.checks.BaseWarningData;
import com.mibetro.corrigonet.ui.checks.Check;
import com.mibetro.corrigonet.ui.checks.FailureCheckResult;
import com.mibetro.corrigonet.ui.checks.SuccessCheckResult;
import com.mibetro.corrigonet.ui.checks.WarningCheckResult;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.wo.CommunityLevelSettings;
import com.mibetro.corrigonet.wo.WOItem;
import com.mibetro.corrigonet.wo.WorkOrder;

import java.util.Collection;
import java.util.Map;

public class DispositionCheck<ActivityT extends MibetroUiContext & WorkOrderUiContext>
    extends Check<ActivityT, DispositionCheck.DataHolder>
{
    /**
     * Frozen inputs for the check. It can be rebuilt from a parcel, so the check can be passed on
     * without the work order or the static data.
     */
    public static class DataHolder implements MibetroParcelable
    {
        private final boolean _allItemsDone;
        private final boolean _completeItemsRequired;
        private final boolean _showWoItemDisposition;

        /**
         * Computes all three flags straight away. The work order, manager and settings are not
         * kept after the constructor returns.
         */
        public DataHolder(WorkOrder wo, StaticDataManager sdm, CommunityLevelSettings commSettings)
        {
            _allItemsDone = isAllItemsDone(wo, sdm);
            _completeItemsRequired = commSettings.isCompleteItemsRequired();
            _showWoItemDisposition = sdm.getWorkflowSettings().isShowWoItemDisposition();
        }

        /**
         * With no items the result is true. Otherwise every item needs a disposition that is
         * in the static map and terminal.
         */
        private static boolean isAllItemsDone(WorkOrder wo, StaticDataManager sdm)
        {
            Collection<WOItem> items = wo.getItems();
            if (items.isEmpty())
                return true;
            Map<Integer, Disposition> dispMap = sdm.getDispositionsMap();
            for (WOItem item : items)
            {
                Disposition disposition = dispMap.get(item.getDispositionId());
                if (disposition == null || !disposition.isTerminal())
                    return false;
            }
            return true;
        }

        /**
         * Reads the flags in the order writeToParcel writes them. Reordering either method swaps
         * the values between the fields.
         */
        private DataHolder(ParcelReader parcelReader)
        {
            _allItemsDone = parcelReader.readBool();
            _completeItemsRequired = parcelReader.readBool();
            _showWoItemDisposition = parcelReader.readBool();
        }

        public void writeToParcel(ParcelWriter parcelWriter)
        {
            parcelWriter.writeBool(_allItemsDone);
            parcelWriter.writeBool(_completeItemsRequired);
            parcelWriter.writeBool(_showWoItemDisposition);
        }

        public boolean isAllItemsDone()
        {
            return _allItemsDone;
        }

        public boolean isCompleteItemsRequired()
        {
            return _completeItemsRequired;
        }

        public boolean isShowWoItemDisposition()
        {
            return _showWoItemDisposition;
        }
    }

    public DispositionCheck(WorkOrder wo, StaticDataManager sdm, CommunityLevelSettings commSettings)
    {
        super(new DataHolder(wo, sdm, commSettings));
    }

    public DispositionCheck(ParcelReader parcelReader)
    {
        super(parcelReader);
    }

    /**
     * Works from a priority order. Finished items always pass, whatever the settings. If items are
     * unfinished and completion is required, the result is a failure, whose message depends on
     * whether item dispositions are shown. If completion is not required, the result is a
     * cancellable warning only when dispositions are shown; otherwise it passes. Example:
     * unfinished items, not required, dispositions hidden gives success.
     */
    @Override
    public BaseCheckResult<ActivityT> doCheck(MibetroContext ctx)
    {
        DataHolder dataHolder = getDataHolder();
        if (dataHolder.isAllItemsDone())
            return new SuccessCheckResult.Builder<ActivityT>().build();
        else if (dataHolder.isCompleteItemsRequired())
        {
            return new FailureCheckResult.Builder<ActivityT>().setMessage(
                dataHolder.isShowWoItemDisposition() ? R.string.check_complete_item_dispositions_required : R.string.check_complete_items_required).build();
        }
        else if (dataHolder.isShowWoItemDisposition())
            return new WarningCheckResult.Builder<ActivityT>().
                setMessage(
                    R.string.check_complete_item_dispositions_not_supplied).setCancellable(true).build();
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
}
