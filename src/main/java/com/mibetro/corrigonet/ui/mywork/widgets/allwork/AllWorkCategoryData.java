/*
 * Holds one all-work category through BaseWoCategoryData, either built directly or restored from a
 * parcel. It produces the action that opens the all-work fragment for that category together with
 * the widget's settings.
 */
package com.mibetro.corrigonet.ui.mywork.widgets.allwork;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCategoryData;
import com.mibetro.corrigonet.ui.mywork.widgets.SwitchToAllWorkFragmentAction;

public class AllWorkCategoryData extends BaseWoCategoryData<AllWorkCategory> {

    public AllWorkCategoryData(AllWorkCategory category) {
        super(category);
    }

    public AllWorkCategoryData(ParcelReader parcel) {
        super(parcel);
    }

    /**
     * A new action is built on each call and carries both the given settings and this category
     * data.
     */
    public ParcelableDelegatedUIAction<MibetroUiContext> getViewFragmentAction(AllWorkSettings settings) {
        return new SwitchToAllWorkFragmentAction(settings, this);
    }
}
