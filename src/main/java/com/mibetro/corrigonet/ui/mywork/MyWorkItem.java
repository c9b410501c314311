/*
 * Pairs a My Work summary category with its record count and turns them into UI actions. The
 * category data builds both the activity action and the fragment action, each given the stored
 * count. An item is important only when its count is nonzero and its category reports itself
 * important.
 */
package com.mibetro.corrigonet.ui.mywork;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCategoryItem;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.MyWorkSettings;
import com.mibetro.corrigonet.wo.mywork.MyWorkCategoryData;
import com.mibetro.corrigonet.wo.mywork.MyWorkWidgetCategoryData;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;

public class MyWorkItem extends BaseWoCategoryItem<SummaryCategory, MyWorkCategoryData>{

    public MyWorkItem(MyWorkCategoryData category, long count) {
        super(category, count);
    }

    public MyWorkItem(ParcelReader parcel) {
        super(parcel);
    }

    public ParcelableDelegatedUIAction<MibetroUiContext> getViewActivityAction(MibetroContext context)
    {
        return getCategoryData().getViewActivityAction(context, getCount());
    }
    
    /**
     * Returns action for creating and viewing MyWork Fragment
     * @return Action that switch {@link MyWorkItem} to MyWork Fragment
     */
    public ParcelableDelegatedUIAction<MibetroUiContext> getViewFragmentAction(MibetroContext context, MyWorkSettings widgetSettings)
    {
        // Casts the category data to MyWorkWidgetCategoryData, so this call throws
        // ClassCastException for any other category data type.
        return ((MyWorkWidgetCategoryData)getCategoryData()).getViewFragmentAction(context, widgetSettings, getCount());
    }

    @Override
    public boolean isImportant(BaseContext context) {
        // A category with zero records is never important, whatever the category data itself
        // reports.
        return getCount() != 0 && getCategoryData().isImportant(context);
    }

	public int getIconDrawableResId() {
        return getCategoryData().getIconDrawableResId();
	}
}
