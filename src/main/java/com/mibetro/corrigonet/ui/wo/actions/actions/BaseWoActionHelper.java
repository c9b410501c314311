/*
 * Base for helpers that carry out one action: it keeps the activity and the data holder given at
 * construction, and subclasses implement startAction, which ActionManager.onSelectAction calls
 * right after createHelper.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;

public abstract class BaseWoActionHelper<ActivityT extends MibetroUiContext & WorkOrderUiContext, HelperT extends BaseWoActionHelper<ActivityT, HelperT, DataHolderT>, DataHolderT extends BaseWoActionDataHolder<ActivityT, HelperT, DataHolderT>> {
    private final DataHolderT _actionDataHolder;
    private final ActivityT _activity;

    public BaseWoActionHelper(ActivityT activity, DataHolderT actionDataHolder) {
        this._actionDataHolder = actionDataHolder;
        _activity = activity;
    }

    public DataHolderT getActionDataHolder() {
        return _actionDataHolder;
    }

    public ActivityT getActivity() {
        return _activity;
    }

    /**
     * Called once by ActionManager.onSelectAction right after the helper is created.
     */
    public abstract void startAction();
}
