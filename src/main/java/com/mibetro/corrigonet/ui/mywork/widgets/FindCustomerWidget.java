/*
 * A dashboard button widget whose click opens FindCustomerWizard. The click does not start the
 * wizard itself: it queues a DelegatedUIActionAsyncTask on the UI context, whose makeBackgroundJob
 * calls FindCustomerWizard.startWizard with the loading context and returns the delegated UI
 * action it produces. The display name and icon come from fixed resources.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.customer.FindCustomerWizard;
import com.mibetro.enterprise.R;

public class FindCustomerWidget extends ButtonWidget {

    public FindCustomerWidget(WidgetData widgetData) {
        super(widgetData);
    }

    @SuppressWarnings("unused")
    private FindCustomerWidget(ParcelReader src) {
        // Restores the widget from a parcel by delegating to ButtonWidget; nothing shown calls it
        // directly.
        super(src);
    }

    @Override
    public String getDisplayableNameImpl(BaseContext baseContext) {
        return baseContext.getStringFromResId(2131821574);
    }

    @Override
    public Drawable getIconDrawableImpl(MibetroContext baseContext, Context context) {
        return ContextCompat.getDrawable(context, R.drawable.svg_ic_widget_findcustomer);
    }

    @Override
    public void onClick(MibetroUiContext uiContext) {
        // The wizard is created inside makeBackgroundJob, and any exception it throws goes to the
        // task rather than to this click handler.
        uiContext.executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dataSourceLoadingContext) throws Exception {
                return FindCustomerWizard.startWizard(dataSourceLoadingContext);
            }
        });
    }
}
