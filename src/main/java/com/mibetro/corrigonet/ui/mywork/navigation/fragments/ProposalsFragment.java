/*
 * Shows a filtered, sortable online list of proposals in which each row renders status, type,
 * approver status, time remaining and a work-order or work-zone reference, and tapping a row opens
 * the proposal's details. The nested DataSource keeps the chosen sort order and builds a
 * ProposalsListMessage from it, which adds sort field and direction attributes to the request,
 * while DataHolder holds the loaded items. Users whose session cannot view all approvals get a
 * fixed proposal-scope filter and no filter toggle. Other users get a scope filter whose state is
 * saved to user settings on each filter change and restored when the data source is created.
 * Picking a sort order in the dialog updates the data source, reloads the list and scrolls back to
 * the top.
 */
package com.mibetro.corrigonet.ui.mywork.navigation.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.FilterMode;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.LoadMode;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.filters.DataFilterUtils;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSource;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.dialogs.PersistentPickListDialog;
import com.mibetro.common.ui.fragments.BaseFilteredListFragment;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.ui.filters.DataFiltersFactory;
import com.mibetro.corrigonet.ui.proposals.ApproverStatus;
import com.mibetro.corrigonet.ui.proposals.ProposalDetailsActivity;
import com.mibetro.corrigonet.ui.proposals.ProposalListItem;
import com.mibetro.corrigonet.ui.proposals.ProposalStatus;
import com.mibetro.corrigonet.ui.proposals.ProposalsListActivity;
import com.mibetro.corrigonet.ui.proposals.SortOrder;
import com.mibetro.enterprise.R;

import java.util.Arrays;
import java.util.List;

public class ProposalsFragment extends BaseFilteredListFragment<ProposalListItem, ProposalsFragment.DataSource, ProposalsFragment.DataHolder> {

    /**
     * Threshold compared against getTimeRemaining() in fillItemView: values at or below it, zero
     * included, are drawn as colored text, so 300 is colored while 600 is plain.
     */
    private static final int TIME_REMAINING_WARNING_LIMIT = 480;
    /**
     * Settings key shared by the saves in onFilterChanged and validateFiltersAndLoadData and by
     * the restore in createDataSource, so all three must keep using the same key for filter state
     * to survive.
     */
    private static final String SETTINGS_KEY_UI_FILTERS = "__ui_filter__" + ProposalsListActivity.class.getName();

    /**
     * Receives the fragment as a callback argument rather than holding a reference to it, and
     * forwards the picked item to onChangeSortOrder.
     */
    public static class OnChooseSortOrderListener implements PersistentPickListDialog.OnItemClickListener<ProposalsFragment, SortOrder> {
        @Override
        public void onClick(ProposalsFragment fragment, SortOrder selectedItem) {
            fragment.onChangeSortOrder(selectedItem);
        }
    }
    
    public static Fragment createFragment() {
        return new ProposalsFragment();
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.proposals);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup container, int pos) {
        return inflater.inflate(R.layout.proposal_list_item, container, false);
    }

    @Override
    public void fillItemView(final View view, ProposalListItem c, int pos) {
        final TextView status = (TextView) view.findViewById(R.id.proposal_list_item_status);
        final TextView type = (TextView) view.findViewById(R.id.proposal_list_item_type);
        final TextView approverStatus = (TextView) view.findViewById(R.id.proposal_list_item_approver_status);
        final TextView timeRemaining = (TextView) view.findViewById(R.id.proposal_list_item_time_remaining);
        final TextView reference = (TextView) view.findViewById(R.id.proposal_list_item_reference);

        status.setText(getString(c.getStatus().getDisplayableName()));
        type.setText(getString(c.getType().getDisplayableName()));


        // Rows with ApproverStatus.None hide the approver line, although its text is still set
        // below.
        approverStatus.setVisibility(
                    ApproverStatus.None == c.getApproverStatus() ? View.GONE : View.VISIBLE);
        approverStatus.setText(getString(c.getApproverStatus().getDisplayableName()));


        // Only a pending proposal where the user is the current approver can show the expired
        // text; on other rows a zero time remaining is simply hidden by the visibility check
        // below.
        boolean pendingAndCurrentApprover = ProposalStatus.Pending == c.getStatus() && ApproverStatus.CurrentApprover == c.getApproverStatus();

        LS duration;

        if (pendingAndCurrentApprover && c.getTimeRemaining() == 0) {
            duration = LS.fromResId(R.string.js_izv_17, LS.fromResId(R.string.js_expired));
        } else {
            duration = LS.fromResId(R.string.js_izv_17, DateTools.formatDurationUnrolled(c.getTimeRemaining()));
        }

        // Visible when time remains or the row is pending for the current approver; for example, 0
        // remaining on a non-pending row hides the view, while 0 on a pending current-approver row
        // shows the expired text.
        timeRemaining.setVisibility((c.getTimeRemaining() > 0 || pendingAndCurrentApprover) ? View.VISIBLE : View.GONE);
        // Because zero is under the limit, the expired text is always colored as well.
        timeRemaining.setText(c.getTimeRemaining() <= TIME_REMAINING_WARNING_LIMIT ? StringTools.getColoredText(getMibetroContext(), duration, 0xFFF58027) : getString(duration));

        LS referenceText;

        // A work order id above zero takes precedence over the work zone name; with neither, the
        // empty text makes the following lines hide the reference view.
        if (c.getWoServerId() > 0) {
            referenceText = LS.fromResId(R.string.js_izv_171, c.getWoNumber());
        } else if (c.getWorkZoneName() != null) {
            referenceText = LS.fromResId(R.string.js_izv_172, c.getWorkZoneName());
        } else {
            referenceText = LS.fromString("");
        }

        reference.setText(getString(referenceText));
        reference.setVisibility(StringTools.isEmpty(getContext(), referenceText) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(ProposalListItem item, int position) {
        ProposalDetailsActivity.show(this, item.getServerId());
    }

    @Override
    public boolean isFiltersVisibleOnStart() {
        // Opens the filter panel at start only when the main filters already hold values, as they
        // do after a successful restore from settings.
        return !DataFilterUtils.isEmpty(getDataSource().getDataFilters().getMainFilters());
    }

    @Override
    public void onFilterChanged() {
        super.onFilterChanged();
        // Saved after every filter change so that createDataSource can restore the same state the
        // next time it runs.
        getDataSource().getDataFilters().saveFiltersStateToSettings(getMibetroContext().getUserSettingsManager(), SETTINGS_KEY_UI_FILTERS);
    }

    @Override
    public void validateFiltersAndLoadData(FilterMode filterMode) {
        // Same save as in onFilterChanged, covering filter updates that go through validation
        // instead.
        super.validateFiltersAndLoadData(filterMode);
        getDataSource().getDataFilters().saveFiltersStateToSettings(getMibetroContext().getUserSettingsManager(), SETTINGS_KEY_UI_FILTERS);
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder builder) {

        super.onCreateOptionsMenu(builder);

        // Only users who can view all approvals get the filter toggle; other users have a fixed
        // permanent filter set in createDataSource.
        if (getMibetroContext().getSession().canViewAllApprovals()) {
            builder.addToggleFilterMenuItem();
        }

        final ActivityAction<MibetroUiContext> sortActivityAction = new ActivityAction<MibetroUiContext>() {
            @Override
            public void onAction(MibetroUiContext target) {
                // Lists every SortOrder value, and the listener routes the picked item back to
                // this fragment.
                target.showDialog(
                        PersistentPickListDialog.<ProposalsFragment, SortOrder>createEnumDialog(
                            2131822381, SortOrder.values(), false, new OnChooseSortOrderListener()));
            }
        };

        builder.addToActionBar(R.string.sort_order, R.drawable.ic_action_sort_by_size, sortActivityAction);
    }

    /**
     * setSortOrder on its own only affects the next message built; the explicit reload applies the
     * new order, and scrolling to the top keeps the view at the start of the reordered list.
     */
    private void onChangeSortOrder(SortOrder sortOrder) {
        getDataSource().setSortOrder(sortOrder);
        loadDataAndUpdateUI(LoadMode.REGULAR);
        scrollToTop();
    }

    @Override
    public LS getNoDataText() {

        LS ls;

        // With active main filters, an empty result gets a filter-specific message; otherwise the
        // base text is used.
        if (!DataFilterUtils.isEmpty(getDataSource().getDataFilters().getMainFilters())) {
            ls = LS.fromResId(R.string.js_inv_096);
        } else {
            ls = super.getNoDataText();
        }

        return ls;
    }

    @Override
    public boolean showsCustomNoDataInList() {


        // Returns false only when the user can view all approvals and main filters are set, so a
        // restricted user always gets true.
        if (!getMibetroContext().getSession().canViewAllApprovals()) {
            return true;
        }

        if (DataFilterUtils.isEmpty(getDataSource().getDataFilters().getMainFilters())) {
            return true;
        }

        return false;
    }

    public static class ProposalsListMessage extends SimpleOnlineListMessage<ProposalListItem> {

        /**
         * Null only if setSortOrder(null) was called, in which case fillRequest omits the sort
         * attributes.
         */
        private final SortOrder _sortOrder;

        private ProposalsListMessage(SortOrder sortOrder) {
            super("propl", ProposalListItem.class,"p");
            _sortOrder = sortOrder;
        }

        /**
         * Uses the same Status default as a newly created DataSource.
         */
        public static ProposalsListMessage createSearchMessage() {
            return new ProposalsListMessage(SortOrder.Status);
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            super.fillRequest(request);

            // A null sort order skips both attributes, leaving only what the base message fills
            // in.
            if (null != _sortOrder) {
                request.attribute("sof", _sortOrder.getSortBy().getXmlAttrValue());
                request.attribute("sod", _sortOrder.getSortDirection().getXmlAttrValue());
            }

        }
    }

    public static class DataHolder extends BaseOnlineListDataHolder<ProposalListItem> {
        public DataHolder() {
        }

        public DataHolder(DataHolder dh) {
            super(dh);
        }

        public DataHolder(ParcelReader pr) {
            super(pr);
        }
    }

    public static class DataSource extends BaseOnlineListDataSource<ProposalListItem, ProposalsListMessage, DataHolder> {

        /**
         * Starts as SortOrder.Status and is carried across parcelling.
         */
        private SortOrder _sortOrder;

        public DataSource() {
            _sortOrder = SortOrder.Status;
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter pw) {
            super.writeToParcelBeforeFilter(pw);
            // Written after the base data, so the parcel constructor must read it after super(pr),
            // in the same order.
            pw.writeSerializable(_sortOrder);
        }

        /**
         * Reads fields in exactly the order writeToParcelBeforeFilter wrote them.
         */
        private DataSource(ParcelReader pr) {
            super(pr);
            _sortOrder = (SortOrder) pr.readSerializable();
        }

        public void setSortOrder(SortOrder sortOrder) {
            _sortOrder = sortOrder;
        }

        @Override
        public ProposalsListMessage createMessage() {
            return new ProposalsListMessage(_sortOrder);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            // A single user-adjustable proposal-scope filter, which is what the saved settings
            // hold and what the isEmpty checks inspect.
            final List<DataFilterImpl<?>> liveFilters = Arrays.asList(
                    DataFiltersFactory.createFilterByProposalsScope()
            );

            return new DataFiltersContainer(liveFilters);
        }
    }

    @Override
    public DataSource createDataSource(Bundle savedInstanceState) {
        // Starts with the default Status sort order; savedInstanceState is not consulted here.
        final DataSource dataSource = new DataSource();

        // Restricted users get a permanent scope filter of YES and skip restoring saved UI filters
        // entirely.
        if (!getMibetroContext().getSession().canViewAllApprovals()) {
            final List<MessageFilter> permanentFilters = Arrays.<MessageFilter>asList(
                    KnownFiltersFactory.byProposalScope(YesNo.YES)
            );

            dataSource.setPermanentFilters(permanentFilters);
        } else if (!dataSource.getDataFilters().restoreFiltersStateFromSettings(getMibetroContext().getUserSettingsManager(), SETTINGS_KEY_UI_FILTERS)) {
            return new DataSource();
        }

        return dataSource;
    }

    @Override
    public boolean isSafeForNotifications() {
        return true;
    }
}
