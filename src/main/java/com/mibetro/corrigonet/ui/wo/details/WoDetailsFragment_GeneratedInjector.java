/*
 * A single-method contract that injects dependencies into a WoDetailsFragment instance.
 */
package com.mibetro.corrigonet.ui.wo.details;

public interface WoDetailsFragment_GeneratedInjector {
    void injectWoDetailsFragment(WoDetailsFragment woDetailsFragment);
}
