/*
 * Renders the rows of the warrantor picker for a WarrantorStep. Each row is inflated from one
 * fixed layout and then filled from a single Warrantor. The organization and address lines
 * collapse when they are empty, and the status line is hidden for the current company. A freshly
 * built "none" entry is offered as a header item ahead of the loaded rows.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.newwo.SimpleOnlineStepModel;
import com.mibetro.enterprise.R;

import java.util.Collections;
import java.util.List;

public class WarrantorListModel extends SimpleOnlineStepModel<WarrantorStep, WarrantorStep.DataSource,
        WarrantorStep.Warrantor> {


    public WarrantorListModel(WarrantorStep step) {
        super(step);
    }

    private WarrantorListModel(ParcelReader in) {
        super(in);
    }

    @Override
    public View createItemView(Context context, LayoutInflaterWrapper inflater, ViewGroup parent, int itemType) {
        return inflater.inflate(R.layout.warrantor_list_item, parent, false);
    }

    @Override
    public void fillItemView(View itemView, WarrantorStep.Warrantor item, MibetroActivity context) {
        TextView nameView = (TextView) itemView.findViewById(R.id.warrantor_list_item_name);
        TextView orgView = (TextView) itemView.findViewById(R.id.warrantor_list_item_org);
        TextView addressView = (TextView) itemView.findViewById(R.id.warrantor_list_item_address);
        TextView statusView = (TextView) itemView.findViewById(R.id.warrantor_list_item_status);

        nameView.setText(context.getString(item.getDisplayableName()));
        // Visibility is decided before the text is set, so an empty organization removes the line
        // instead of leaving a blank gap. The text is still assigned even when empty, so the view
        // never keeps a value it held before.
        orgView.setVisibility(StringTools.isEmpty(item.getOrganizationName()) ? View.GONE : View.VISIBLE);
        orgView.setText(item.getOrganizationName());
        addressView.setVisibility(StringTools.isEmpty(item.getAddress()) ? View.GONE : View.VISIBLE);
        addressView.setText(item.getAddress());
        boolean isCurrentCompany = item.isCurrentCompany();
        // The status line appears only for warrantors that are not the current company. The none
        // option sets current company to true, so it never shows a status line.
        statusView.setVisibility(isCurrentCompany ? View.GONE : View.VISIBLE);
        // The label comes from a string resource with the status's displayable name as its
        // argument. It is set even when the line is hidden.
        statusView.setText(context.getStringFromResId(2131821850, item.getStatus().getDisplayableName()));
    }

    @Override
    public List<WarrantorStep.Warrantor> getAlwaysHeaderItems(MibetroContext mibetroContext) {
        // Returns an immutable one-element list holding a fresh none option. That option has
        // server id 0 and current company set to true, so choosing it makes
        // WarrantorStep.ResultHandler skip the template step.
        return Collections.singletonList(WarrantorStep.Warrantor.createNoneOption(mibetroContext));
    }
}
