/*
 * Shows impairments loaded online through ImpairmentsListMessage, one row per ImpairmentsListItem,
 * with the start date as label and the community name as value. Tapping a row opens
 * ImpairmentDetailsActivity with that item in the intent. The action bar's create entry launches
 * CreateImpairmentActivity through CreateImpairmentAction.
 */
package com.mibetro.corrigonet.ui.impairments;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataSource;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.enterprise.R;

public class ImpairmentsListActivity extends BaseListActivity<ImpairmentsListItem, SimpleOnlineListDataSource<ImpairmentsListItem, ImpairmentsListMessage>, SimpleOnlineListDataHolder<ImpairmentsListItem>> {

    @Override
    public void onClick(ImpairmentsListItem item, int position) {
        Intent intent = new Intent(this, ImpairmentDetailsActivity.class);
        // The details screen must read the item back under this same "impairmentListItem" key.
        IntentHelper.putExtra(intent, "impairmentListItem", item);
        startActivity(intent);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType) {
        // Rows are built as arrow layouts, and fillItemView casts each one to
        // HorizontalLabelValueIconLayout, so returning another view type here would break that
        // cast.
        return FieldFactory.getHorizontalLabelValueArrowLayout(parent);
    }

    @Override
    public void fillItemView(View itemView, ImpairmentsListItem item, int position) {
        HorizontalLabelValueIconLayout layout = (HorizontalLabelValueIconLayout) itemView;
        // An item whose start date was absent from the response holds 0, and that value is passed
        // to the formatter as is.
        layout.setLabel(DateTools.formatDateTime(item.getStartDate()));
        layout.setValue(item.getCommunityName());
        layout.setChevronIconDrawable(true);
    }

    @Override
    public SimpleOnlineListDataSource<ImpairmentsListItem, ImpairmentsListMessage> createDataSource(Intent intent) {
        return new SimpleOnlineListDataSource(ImpairmentsListMessage.class);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.impairments);
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menu) {
        // The superclass entries are added first; the create button is then appended to the action
        // bar.
        super.onCreateOptionsMenu(menu);
        menu.addToActionBar(R.string.create, R.drawable.ic_menu_add, new CreateImpairmentAction());
    }

    @Override
    public boolean isSafeForNotifications() {
        return true;
    }

    /**
     * Static and without fields, so it can start the create screen from any BaseActivity it is
     * handed.
     */
    public static class CreateImpairmentAction implements ActivityAction<BaseActivity> {
        @Override
        public void onAction(BaseActivity context) {
            Intent intent = new Intent(context, CreateImpairmentActivity.class);
            context.startActivity(intent);
        }
    }

}
