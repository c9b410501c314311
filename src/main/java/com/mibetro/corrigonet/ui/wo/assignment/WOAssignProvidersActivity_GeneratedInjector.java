/*
 * Injector interface that the Hilt base class casts its component to when injecting
 * WOAssignProvidersActivity.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

public interface WOAssignProvidersActivity_GeneratedInjector {
    void injectWOAssignProvidersActivity(WOAssignProvidersActivity activity);
}
