/*
 * Lets the user pick one impairment type from an online list and hands the choice back to the
 * caller as the activity result. The list is loaded through a SimpleOnlineListDataSource driven by
 * ImpairmentTypesListMessage, and a single tap ends the screen.
 */
package com.mibetro.corrigonet.ui.impairments;

import android.content.Intent;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataSource;
import com.mibetro.enterprise.R;

public class ImpairmentTypesListActivity extends BaseListActivity<BaseOnlineListDataObject, SimpleOnlineListDataSource<BaseOnlineListDataObject, ImpairmentTypesListMessage>, SimpleOnlineListDataHolder<BaseOnlineListDataObject>> {

    public static final String INTENT_IMPAIRMENT_TYPE = "impairmentType";

    @Override
    public void onClick(BaseOnlineListDataObject item, int position) {
        // The chosen item is stored under INTENT_IMPAIRMENT_TYPE, the key the caller must use to
        // read it back from the result intent.
        Intent intent = new Intent();
        IntentHelper.putExtra(intent, INTENT_IMPAIRMENT_TYPE, item);
        finishWithOk(intent);
    }

    @Override
    public SimpleOnlineListDataSource<BaseOnlineListDataObject, ImpairmentTypesListMessage> createDataSource(Intent intent) {
        return new SimpleOnlineListDataSource(ImpairmentTypesListMessage.class);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.select_impairment_type);
    }

}
