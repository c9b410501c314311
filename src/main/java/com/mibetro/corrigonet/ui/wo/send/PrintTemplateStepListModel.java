/*
 * Turns a TemplateStep into a pickable list of print templates on top of SimpleOnlineStepModel.
 * Each row is a label-with-arrow layout showing the template's displayable name and a chevron. A
 * "none" template is handed to the base class as an always-present header item, alongside whatever
 * the step's data source supplies.
 */
package com.mibetro.corrigonet.ui.wo.send;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.newwo.SimpleOnlineStepModel;
import com.mibetro.corrigonet.ui.wo.send.steps.TemplateStep;

import java.util.Collections;
import java.util.List;

public class PrintTemplateStepListModel extends
        SimpleOnlineStepModel<TemplateStep, TemplateStep.DataSource, TemplateStep.PrintTemplate> {

    public PrintTemplateStepListModel(TemplateStep step) {
        super(step);
    }

    /**
     * Delegates all reading to the base class, since this subclass keeps no fields of its own.
     */
    private PrintTemplateStepListModel(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public View createItemView(Context context,
                               LayoutInflaterWrapper inflaterWrapper, ViewGroup parent, int position) {
        return FieldFactory.getLabelArrowLayout(parent);
    }

    @Override
    public void fillItemView(View view, TemplateStep.PrintTemplate template, MibetroActivity activity) {
        // The cast relies on createItemView building every row with
        // FieldFactory.getLabelArrowLayout.
        final LabelIconLayout lil = (LabelIconLayout) view;
        lil.setLabel(template.getDisplayableNameForUi());
        lil.setChevronIconDrawable(true);
    }

    @Override
    public List<TemplateStep.PrintTemplate> getAlwaysHeaderItems(MibetroContext context) {
        // A one-element list holding the "none" item, so the user can choose no template.
        // Collections.singletonList cannot be modified, so any caller wanting to add items must
        // copy it first.
        return Collections.singletonList(TemplateStep.PrintTemplate.createNoneItem());
    }
}
