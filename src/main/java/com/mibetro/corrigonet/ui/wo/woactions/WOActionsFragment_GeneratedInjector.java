/*
 * Interface with one method that takes a WOActionsFragment instance to inject into.
 */
package com.mibetro.corrigonet.ui.wo.woactions;

public interface WOActionsFragment_GeneratedInjector {
  void injectWOActionsFragment(WOActionsFragment woActionsFragment);
}
