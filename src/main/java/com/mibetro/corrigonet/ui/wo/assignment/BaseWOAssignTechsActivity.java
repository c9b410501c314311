/*
 * Lists techs for one work order and starts an assignment when a row is tapped; whether the
 * assignment is primary or secondary is left to the subclass. Techs marked as assigned go through
 * AssignmentChecksHelper's warning dialogs, and others are assigned directly.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.corrigonet.wo.Tech;
import com.mibetro.enterprise.R;

import java.util.Objects;

public abstract class BaseWOAssignTechsActivity extends BaseFilteredListActivity<Tech, EmployeeListDataSource, EmployeeListDataHolder>
        implements AssignWoAction.WoAssignActivity<Tech> {
    private StorageId _woStorageId;

    public BaseWOAssignTechsActivity() {
        super(R.layout.wo_assign_list);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // The work order id comes from the launching intent; createDataSource and onClick rely on
        // it being set here.
        this._woStorageId = IntentHelper.getWoId(intent);
    }

    public StorageId getWoStorageId() {
        // Throws if init has not yet read the id.
        return Objects.requireNonNull(_woStorageId);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(2131822407);
    }

    @Override
    public EmployeeListDataSource createDataSource(Intent intent) {
        return new EmployeeListDataSource(
                _woStorageId,
                FilterByTeamEditorActivity.createEmptyItem(getMibetroContext()));
    }

    @Override
    public void onClick(Tech item, int position) {
        // Only assigned techs go through the checks; the direct assign passes false and null and
        // skips the dialog chain.
        if (item.isAssigned()) {
            AssignmentChecksHelper.assignWithChecks(this,
                    _woStorageId, item, isSecondaryAssignment(),
                    new AssignWoAction<>(item));
        } else
            assign(item, false, null);
    }

    public abstract boolean isSecondaryAssignment();

    @Override
    public View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup viewGroup, int viewType) {
        return FieldFactory.getHorizontalLabelValueArrowLayout(viewGroup);
    }

    @Override
    public void fillItemView(View view, Tech item, int position) {
        final HorizontalLabelValueIconLayout layout = (HorizontalLabelValueIconLayout) view;
        layout.setLabelAndSmallValueWeights();
        layout.setLabel(item.getDisplayableName());
        layout.setValueGravity(Gravity.END);
        // The count column is filled only for assigned techs; other rows show an empty value.
        layout.setValue(item.isAssigned() ? LS.formatInteger(item.getCount()) : LS.EMPTY_STRING);
        layout.setChevronIconDrawable(true);
    }
}
