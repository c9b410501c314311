/*
 * A single-method contract that injects dependencies into a WoDetailsActivity instance.
 */
package com.mibetro.corrigonet.ui.wo.details;

public interface WoDetailsActivity_GeneratedInjector {
    void injectWoDetailsActivity(WoDetailsActivity woDetailsActivity);
}
