/*
 * Lists the child work orders directly under the work order described by the launching intent.
 * DataSource first loads that work order through a WODataSource. It then sends a WorkPlanMessage
 * online for the order's root work order and keeps only the plan items whose parent is this order.
 * The activity renders each kept item as a four-line row. A tap opens the item's details, carrying
 * over whether the current view is historical.
 */
package com.mibetro.corrigonet.ui.wo.workplans;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.common.ui.datasources.list.ParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleParcelableListDataSource;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.ui.mywork.BaseWoListItemHelper;
import com.mibetro.corrigonet.ui.wo.WODataSource;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.workplans.OnlineWorkPlanItem;
import com.mibetro.corrigonet.wo.workplans.WorkPlanMessage;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class ChildWOsListActivity extends BaseListActivity<OnlineWorkPlanItem, ChildWOsListActivity.DataSource, ParcelableListDataHolder<OnlineWorkPlanItem>> {
    @Override
    public TitleProvider<IDataHolder> getTitleProvider() {
        // The subtitle follows the historical flag of the wrapped work-order data source.
        return StaticTitleProvider.fromResIdWithHistoricalSubtitle(R.string.child_wo_list_title,
                getDataSource().isHistoricalView());
    }

    @Override
    public void onClick(OnlineWorkPlanItem item, int position) {
        // The item's server work-order id becomes a StorageId. The historical flag is passed on so
        // the details screen stays in the same mode.
        WoDetailsActivity.show(this, StorageId.fromServerId(item.getWoId()), getDataSource().isHistoricalView());
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper wrapper, ViewGroup parent, int position) {
        return wrapper.inflate(R.layout.wo_list_item, parent, false);
    }

    @Override
    public void fillItemView(View view, OnlineWorkPlanItem item, int position) {
        // The four text views come from the wo_list_item layout inflated in createItemView.
        TextView firstText = view.findViewById(R.id.wo_list_item_first);
        TextView secondText = view.findViewById(R.id.wo_list_item_second);
        TextView thirdText = view.findViewById(R.id.wo_list_item_third);
        TextView fourthText = view.findViewById(R.id.wo_list_item_fourth);

        firstText.setText(item.getWoNumberSuffix());
        // An assignee id of 0 means nobody is assigned, so a localized "unassigned" text is shown
        // instead of a name.
        secondText.setText(item.getAssigneeId() == 0 ? getStringFromResId(R.string.unassigned) : item
                .getAssigneeName());
        thirdText.setText(BaseWoListItemHelper.getStyledStatus(getMibetroContext(), item));
        // Long descriptions are shortened to 150 characters. The fourth line is hidden entirely
        // when the description is empty.
        fourthText.setText(StringTools.truncateStringSmart(item.getDescription(), 150));
        fourthText.setVisibility(StringTools.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Wraps a WODataSource for the parent work order and is parcelled together with it.
     */
    public static class DataSource extends SimpleParcelableListDataSource<OnlineWorkPlanItem> {
        private WODataSource _woDataSource;

        public DataSource(Intent intent) {
            _woDataSource = new WODataSource(intent);
        }

        /**
         * Reads the parent state first and then the wrapped source, in the same order that
         * writeToParcel writes them.
         */
        private DataSource(ParcelReader in) {
            super(in);
            _woDataSource = in.readMibetroParcelable();
        }

        public boolean isHistoricalView() {
            return _woDataSource.isHistoricalView();
        }

        @Override
        public List<OnlineWorkPlanItem> loadDataListImpl(boolean forceReload,
                                                         DataSourceLoadingContext dataSourceLoadingContext) throws Exception {
            // This must run before getWorkOrder, which reads the work order that this load
            // supplies.
            dataSourceLoadingContext.loadDataSource(_woDataSource, forceReload);
            // The plan is requested for the root work order, so the reply covers the whole tree
            // and not just this order's children.
            WorkPlanMessage workPlanMessage =
                    new WorkPlanMessage(_woDataSource.getWorkOrder().getRootWoId());
            dataSourceLoadingContext.sendMessageOnline(workPlanMessage);
            List<OnlineWorkPlanItem> result = new ArrayList<>();
            for (OnlineWorkPlanItem planItem : workPlanMessage.getItems()) {
                // Only direct children are kept. For example, with root 10, a child 11 under 10,
                // and a grandchild 12 under 11, viewing order 10 lists only 11.
                if (planItem.getParentWoId() == _woDataSource.getWorkOrder().getServerId()) {
                    result.add(planItem);
                }
            }
            return result;
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            // The parent fields are written first and the wrapped source last. The ParcelReader
            // constructor relies on this order.
            super.writeToParcel(out);
            out.writeMibetroParcelable(_woDataSource);
        }
    }
}
