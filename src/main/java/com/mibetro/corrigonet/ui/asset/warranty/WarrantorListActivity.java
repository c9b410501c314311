/*
 * List screen for the warrantor step of the create-warranty wizard. show puts the WarrantorStep
 * into the intent under wizardStep, and the base filtered-list activity handles loading and
 * filtering while this class builds and fills rows. Each row shows the warrantor's name, its
 * organization and address when present, and a formatted status. A None choice is added at the
 * top, either as a fixed header item or as the non-empty-list header, depending on whether the
 * search filter is empty.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.ui.newwo.BaseFilteredListStepActivity;
import com.mibetro.enterprise.R;

import java.util.Collections;
import java.util.List;

public class WarrantorListActivity extends BaseFilteredListStepActivity<
        WarrantorStep.Warrantor
        , CreateWarrantyDataHolder
        , WarrantorStep.DataSource
        , SimpleOnlineListDataHolder<WarrantorStep.Warrantor>> {

    public static void show(MibetroUiContext context, WarrantorStep wizardStep) {
        Intent intent = context.createIntent(WarrantorListActivity.class);
        IntentHelper.putExtra(intent, "wizardStep", wizardStep);
        context.startActivity(intent);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup viewGroup, int viewType) {
        return layoutInflater.inflate(R.layout.warrantor_list_item, viewGroup, false);
    }

    @Override
    public void fillItemView(View view, WarrantorStep.Warrantor record, int position) {
        TextView nameView = (TextView) view.findViewById(R.id.warrantor_list_item_name);
        TextView orgView = (TextView) view.findViewById(R.id.warrantor_list_item_org);
        TextView addressView = (TextView) view.findViewById(R.id.warrantor_list_item_address);
        TextView statusView = (TextView) view.findViewById(R.id.warrantor_list_item_status);

        nameView.setText(getString(record.getDisplayableName()));
        // An empty organization or address hides its view with GONE so no blank line is left; the
        // text is set either way.
        orgView.setVisibility(StringTools.isEmpty(record.getOrganizationName()) ? View.GONE : View.VISIBLE);
        orgView.setText(record.getOrganizationName());
        addressView.setVisibility(StringTools.isEmpty(record.getAddress()) ? View.GONE : View.VISIBLE);
        addressView.setText(record.getAddress());
        // The status's displayable name is inserted into a formatted string resource.
        statusView.setText(getStringFromResId(2131821850, record.getStatus().getDisplayableName()));
    }

    @Override
    public List<WarrantorStep.Warrantor> getAlwaysHeaderItems() {
        // This method and getNonEmptyListHeaderItem split on the same condition, so the None
        // option comes from exactly one of them: from here when the search filter's data holder is
        // empty, and from getNonEmptyListHeaderItem otherwise.
        return getDataSource().getDataFilters().getSearchFilter().getDataHolder().isEmpty() ? Collections.singletonList(WarrantorStep.Warrantor.createNoneOption(getMibetroContext())) : Collections.<WarrantorStep.Warrantor>emptyList();
    }

    @Override
    public WarrantorStep.Warrantor getNonEmptyListHeaderItem() {
        return getDataSource().getDataFilters().getSearchFilter().getDataHolder().isEmpty() ? null : WarrantorStep.Warrantor.createNoneOption(getMibetroContext());
    }
}
