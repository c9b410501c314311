/*
 * Screen shown in place of the providers list when the work order has no zip code. It displays a
 * fixed layout and the assignment tabs with PROVIDERS selected, so the user can still switch to
 * techs.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.ActivityWithEmptyDataSource;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.enterprise.R;

import java.util.Objects;

public class WOAssignEmptyZipCodeActivity extends ActivityWithEmptyDataSource {
    private StorageId _woStorageId;

    public void init(Intent intent) {
        super.init(intent);
        this._woStorageId = IntentHelper.getWoId(intent);
    }

    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(2131822406);
    }

    public void createUI() {
        setContentView(R.layout.wo_assign_empty_zip_code);
        // requireNonNull makes a missing work order id fail here, before the id is handed to the
        // tab listener.
        WOAssignHelper.initTabs(this, (StorageId) Objects.requireNonNull(this._woStorageId), WOAssignHelper.WOAssignmentTab.PROVIDERS);
    }
}
