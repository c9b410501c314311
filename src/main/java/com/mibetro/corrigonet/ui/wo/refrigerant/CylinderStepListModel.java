/*
 * Controls how the cylinder list looks and behaves. The external-source pseudo-item gets its own
 * row view type with just a label and an arrow. Real cylinders use a label/value row that shows
 * the cylinder number and the refrigerant type name. Tapping the pseudo-item opens
 * ExternalCylinderActivity directly, while tapping a real cylinder falls back to the inherited
 * click handling. The two footer methods decide where the pseudo-item is placed, depending on
 * whether the search filter holds a value.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.newwo.SimpleOnlineStepModel;
import com.mibetro.enterprise.R;

import java.util.Collections;
import java.util.List;

public class CylinderStepListModel
        extends SimpleOnlineStepModel<CylinderStep, CylinderStep.DataSource, CylinderStep.Cylinder> {
    public CylinderStepListModel(CylinderStep step) {
        super(step);
    }

    @SuppressWarnings("UnusedDeclaration")
    private CylinderStepListModel(ParcelReader r) {
        super(r);
    }

    @Override
    public int getItemViewTypeId(CylinderStep.Cylinder element, int position) {
        // Choosing the view type per element is what makes createItemView and fillItemView receive
        // matching layouts, since both use the same external-item test.
        return element.isExternalSourceItem() ?
            R.id.recycler_view_type_label_arrow_item :
            super.getItemViewTypeId(element, position);
    }

    @Override
    public View createItemView(Context context, LayoutInflaterWrapper inflater, ViewGroup parent, int viewType) {
        // Only the label-arrow type gets the label-arrow layout; every other view type, including
        // the inherited one, gets the horizontal label/value layout.
        return viewType == R.id.recycler_view_type_label_arrow_item ?
            FieldFactory.getLabelArrowLayout(parent) :
            FieldFactory.getHorizontalLabelValueArrowLayout(parent);
    }

    @Override
    public void fillItemView(View view, final CylinderStep.Cylinder record, MibetroActivity activity) {
        // The cast in each branch relies on getItemViewTypeId having chosen the matching layout
        // for this same record.
        if (record.isExternalSourceItem()) {
            LabelIconLayout internalSourceItem = (LabelIconLayout) view;
            internalSourceItem.setLabel(2131822174);
        } else {
            HorizontalLabelValueIconLayout hlviView = ((HorizontalLabelValueIconLayout) view);
            hlviView.setLabel(record.getNumber());
            hlviView.setValue(record.getRefrigerantTypeName());
            // Real cylinder rows also show a chevron icon.
            hlviView.setChevronIconDrawable(true);
        }
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> handleClickInTask(
            final CylinderStep.Cylinder record, DataSourceLoadingContext taskContext, boolean uiContextActive,
            final CylinderStep step) throws Exception {
        // The pseudo-item skips the default selection path and returns an action that opens
        // ExternalCylinderActivity with the record and the step once a UI context is available.
        if (record.isExternalSourceItem())
            return new DelegatedUIAction<MibetroUiContext>() {
                @Override
                public void showUI(MibetroUiContext uiContext) {
                    ExternalCylinderActivity.show(uiContext, record, step);
                }
            };
        return super.handleClickInTask(record, taskContext, uiContextActive, step);
    }

    @Override
    public List<CylinderStep.Cylinder> getAlwaysFooterItems(MibetroContext ctx) {
        // These two methods work as a pair. With an empty search filter, the pseudo-item is always
        // shown as a footer and getNonEmptyListFooterItem returns null. With a search value, this
        // list is empty and the pseudo-item moves to the non-empty-list footer.
        return getDataSource().getDataFilters().getSearchFilter().getDataHolder().isEmpty() ?
            Collections.singletonList(CylinderStep.Cylinder.createExternalSourceItem()) :
            Collections.<CylinderStep.Cylinder>emptyList();
    }

    @Override
    public CylinderStep.Cylinder getNonEmptyListFooterItem(MibetroContext ctx) {
        // Each call creates a new pseudo-item, and callers recognise it only by its sentinel id.
        return getDataSource().getDataFilters().getSearchFilter().getDataHolder().isEmpty() ? null :
            CylinderStep.Cylinder.createExternalSourceItem();
    }
}
