/*
 * Navigates after an in-progress check. Given a single work-order id, it opens that work order's
 * details. Otherwise it applies a compound navigation to the list of open work orders. The id is
 * the only state, and it is parcelled as a Serializable so the action can be stored and run later.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.delegatedactions.BaseRootTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.corrigonet.ui.mywork.DefaultWOListActivity;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;

/*package*/ class ShowInProgressWOAction implements ParcelableActivityAction<BaseActivity> {
    /**
     * Null means there is no single work order, which makes onAction take the list branch.
     */
    private final StorageId _singleWoInProgress;

    public ShowInProgressWOAction(ParcelReader reader) {
        _singleWoInProgress = (StorageId) reader.readSerializable();
    }

    public ShowInProgressWOAction(StorageId singleWoInProgress) {
        _singleWoInProgress = singleWoInProgress;
    }

    /**
     * Navigation target that opens the default work-order list filtered to the Open summary
     * category.
     */
    public static class GoToOpenWorkOrdersAction extends BaseRootTargetNavigation {
        public GoToOpenWorkOrdersAction() {
        }

        public GoToOpenWorkOrdersAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext activity) {
            // Wraps the list activity for the Open category and shows it from the given context.
            DefaultWOListActivity.createActivityWrapper(SummaryCategory.Open).showUI(activity);
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }

    @Override
    public void onAction(BaseActivity activity) {
        // A non-null id opens details directly. Null falls back to the open work-order list, with
        // no details screen.
        if (_singleWoInProgress != null) {
            WoDetailsActivity.show(activity, _singleWoInProgress);
        } else {
            activity.applyCompoundNavigation(new GoToOpenWorkOrdersAction());
        }
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        // A null id is written as well, and the parcel constructor reads it back with the same
        // cast.
        writer.writeSerializable(_singleWoInProgress);
    }
}
