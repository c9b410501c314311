/*
 * One category row of the All Work widget: its category data, its count and whether it should be
 * shown as important. The importance flag is parcelled after the base fields, and clicking the row
 * uses the category's view action with the widget settings.
 */
package com.mibetro.corrigonet.ui.mywork.widgets.allwork;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCategoryItem;

public class AllWorkWidgetItem extends BaseWoCategoryItem<AllWorkCategory, AllWorkCategoryData> {

    private final boolean _isImportant;

    /**
     * isImportant receives the cached highlighted flag when built in loadDataList.
     */
    public AllWorkWidgetItem(AllWorkCategory category, int count, boolean isImportant) {
        super(new AllWorkCategoryData(category), count);

        _isImportant = isImportant;
    }

    public AllWorkWidgetItem(ParcelReader in) {
        super(in);
        // Must be read after the base fields, matching writeToParcel.
        _isImportant = in.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);
        out.writeBool(_isImportant);
    }

    public ParcelableDelegatedUIAction<MibetroUiContext> getViewAction(AllWorkSettings settings) {
        return getCategoryData().getViewFragmentAction(settings);
    }

    public boolean isImportant() {
        return _isImportant;
    }
}
