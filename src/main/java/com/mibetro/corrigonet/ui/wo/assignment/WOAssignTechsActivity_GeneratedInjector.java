/*
 * Injector interface through which WOAssignTechsActivity receives its injected fields.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

public interface WOAssignTechsActivity_GeneratedInjector {
    void injectWOAssignTechsActivity(WOAssignTechsActivity activity);
}
