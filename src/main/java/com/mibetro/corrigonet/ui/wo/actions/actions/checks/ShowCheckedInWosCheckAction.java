/*
 * Implements the action offered when another work order is already checked in. It opens that work
 * order's details when a single id is known, or the list of pending check-ins otherwise. The check
 * action wraps an inner activity action. Both hold the same id and both write it to parcels, so
 * either can be rebuilt on its own.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions.checks;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.delegatedactions.BaseRootTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.corrigonet.ui.checks.CheckAction;
import com.mibetro.corrigonet.ui.mywork.DefaultWOListActivity;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;

class ShowCheckedInWosCheckAction<ActivityT extends MibetroUiContext & WorkOrderUiContext>
    extends CheckAction<ActivityT>
{

    private final StorageId _singleCheckedInWoId;

    /**
     * A null id means several work orders are checked in. The inner action then navigates to the
     * list instead of the details screen.
     */
    public ShowCheckedInWosCheckAction(LS label, StorageId singleCheckedInWoId)
    {
        super(label, new ShowCheckedInWosAction<ActivityT>(singleCheckedInWoId));
        _singleCheckedInWoId = singleCheckedInWoId;
    }

    /**
     * Reads the superclass fields before the id, matching the order in writeToParcel.
     */
    public ShowCheckedInWosCheckAction(ParcelReader parcelReader)
    {
        super(parcelReader);
        _singleCheckedInWoId = parcelReader.readSerializable();
    }

    /**
     * Performs the navigation itself, branching only on whether an id was supplied.
     */
    public static class ShowCheckedInWosAction<ActivityT extends MibetroUiContext & WorkOrderUiContext> implements ParcelableActivityAction<ActivityT>
    {
        private final StorageId _singleCheckedInWoId;

        public ShowCheckedInWosAction(StorageId singleCheckedInWoId)
        {
            _singleCheckedInWoId = singleCheckedInWoId;
        }

        public ShowCheckedInWosAction(ParcelReader parcelReader)
        {
            _singleCheckedInWoId = parcelReader.readSerializable();
        }

        public void writeToParcel(ParcelWriter parcelWriter)
        {
            parcelWriter.writeSerializable(_singleCheckedInWoId);
        }

        @SuppressWarnings({"unchecked"})
        public void onAction(MibetroUiContext uiContext)
        {
            if (_singleCheckedInWoId != null)
                WoDetailsActivity.show(uiContext, _singleCheckedInWoId);
            else
                uiContext.applyCompoundNavigation(new GoToCheckedInWoListAction());
        }
    }

    /**
     * Opens the work-order list filtered to pending check-ins, and reports the forward navigation
     * as complete.
     */
    public static class GoToCheckedInWoListAction extends BaseRootTargetNavigation
    {
        public GoToCheckedInWoListAction()
        {
        }

        public GoToCheckedInWoListAction(ParcelReader parcelReader)
        {
            super(parcelReader);
        }

        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext uiContext)
        {
            DefaultWOListActivity.createActivityWrapper(SummaryCategory.PendingCheckIns).showUI(uiContext);
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }

    /**
     * The superclass data must come first, because the parcel constructor reads the id after it.
     */
    @Override
    public void writeToParcel(ParcelWriter parcelWriter)
    {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeSerializable(_singleCheckedInWoId);
    }
}
