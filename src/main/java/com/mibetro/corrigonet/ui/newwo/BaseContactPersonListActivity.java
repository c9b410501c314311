/*
 * A contact-person list screen that routes a click on the placeholder "default fake" item to
 * onNotListedClick, and any other item to the normal wizard-step handling.
 */
package com.mibetro.corrigonet.ui.newwo;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.ui.datasources.list.OnlineListDataSource;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;

public abstract class BaseContactPersonListActivity <T extends BaseOnlineListDataObject, WizardDataT extends MibetroParcelable, DataSourceT extends OnlineListDataSource<T, SimpleOnlineListDataHolder<T>>>
        extends BaseFilteredListStepActivity<T, WizardDataT, DataSourceT, SimpleOnlineListDataHolder<T>> {

    /**
     * Final, so subclasses cannot skip the fake-item check; they react to the placeholder only
     * through onNotListedClick.
     */
    @Override
    public final void onClick(T listItem, int position) {
        if (listItem.isDefaultFakeItem()) {
            onNotListedClick();
        } else {
            super.onClick(listItem, position);
        }
    }

    public abstract void onNotListedClick();
}
