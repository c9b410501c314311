/*
 * Shows the recipients of a RecipientStep as a pickable list on top of SimpleOnlineStepModel. Each
 * recipient becomes a label-with-arrow row carrying its displayable name and a chevron. Unlike the
 * template list model, it does not override getAlwaysHeaderItems.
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
import com.mibetro.corrigonet.ui.newwo.SimpleOnlineStepModel;
import com.mibetro.corrigonet.ui.wo.send.steps.RecipientStep;

public class RecipientStepListModel extends SimpleOnlineStepModel<RecipientStep, RecipientStep.DataSource,
        RecipientStep.Recipient> {

    public RecipientStepListModel(RecipientStep recipientStep) {
        super(recipientStep);
    }

    /**
     * Delegates all reading to the base class; this subclass adds no state to parcel.
     */
    private RecipientStepListModel(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public View createItemView(Context context,
                               LayoutInflaterWrapper inflaterWrapper, ViewGroup parent, int position) {
        return FieldFactory.getLabelArrowLayout(parent);
    }

    @Override
    public void fillItemView(View view, RecipientStep.Recipient recipient, MibetroActivity activity) {
        // The cast holds because createItemView creates every row through
        // FieldFactory.getLabelArrowLayout.
        final LabelIconLayout lil = (LabelIconLayout) view;
        lil.setLabel(recipient.getDisplayableNameForUi());
        lil.setChevronIconDrawable(true);
    }

}
