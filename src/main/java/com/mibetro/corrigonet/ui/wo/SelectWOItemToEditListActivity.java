/*
 * Lists the items of a work order so the user can pick one to edit. It reuses the data source and
 * item type of WOItemsActivity. Tapping an item starts an async task that prepares WoItemWizard in
 * the background for that item and the order's storage id. The wizard's returned delegated action
 * is the UI step the task carries out.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.steps.WoItemWizard;

public class SelectWOItemToEditListActivity extends BaseListActivity<WOItemsActivity.WOItemData, WOItemsActivity.DataSource, NonParcelableListWithWODataHolder<WOItemsActivity.WOItemData>> {

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(2131821989);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup parent, int listItemType) {
        // Each row is a plain label with an arrow; the arrow is switched on in fillItemView.
        return FieldFactory.getLabelArrowLayout(parent);
    }

    @Override
    public void fillItemView(View itemView, final WOItemsActivity.WOItemData data, int position) {
        LabelIconLayout layout = (LabelIconLayout) itemView;
        // The label is built from the item by WoDescriptionHelper, using the context.
        layout.setLabel(WoDescriptionHelper.getWoItemDescription(getMibetroContext(), data.woItem));
        layout.setChevronIconDrawable(true);
    }
    
    @Override
    public void onClick(final WOItemsActivity.WOItemData listItem, int listIndex) {
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                // Runs inside the background job with the loading context. The item and the
                // order's storage id are captured from the tapped row and the data holder.
                return WoItemWizard.startWizard(context, getDataHolder().getWorkOrder().getStorageId(), listItem.woItem);
            }
        });
    }

    @Override
    public WOItemsActivity.DataSource createDataSource(Intent intent) {
        // Same data source as WOItemsActivity, built from this activity's intent.
        return new WOItemsActivity.DataSource(intent);
    }
}
