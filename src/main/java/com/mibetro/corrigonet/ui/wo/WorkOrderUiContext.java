/*
 * UI context that also exposes a work order through two getters and redeclares the AndroidX
 * lifecycle and view model store accessors.
 */
package com.mibetro.corrigonet.ui.wo;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelStore;

import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.wo.WorkOrder;

public interface WorkOrderUiContext extends MibetroUiContext {
    WorkOrder getWorkOrder();

    WorkOrder getExistingWorkOrder();

    @Override
    Lifecycle getLifecycle();

    @Override
    ViewModelStore getViewModelStore();
}
