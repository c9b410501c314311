/*
 * Declares one method, injectBaseActivity, that receives the BaseActivity instance to inject into.
 */
package com.mibetro.common.ui.core;

public interface BaseActivity_GeneratedInjector {
  void injectBaseActivity(BaseActivity baseActivity);
}
