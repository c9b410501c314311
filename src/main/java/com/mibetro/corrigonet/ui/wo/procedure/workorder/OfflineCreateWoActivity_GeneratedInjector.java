/*
 * Injection contract that fills an OfflineCreateWoActivity's dependencies, obtained from the
 * activity's component.
 */
package com.mibetro.corrigonet.ui.wo.procedure.workorder;

public interface OfflineCreateWoActivity_GeneratedInjector {
    void injectOfflineCreateWoActivity(OfflineCreateWoActivity offlineCreateWoActivity);
}
