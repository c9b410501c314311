/*
 * Groups two holder classes for BaseViewModel. BindsModule declares a binding of BaseViewModel as
 * a ViewModel, and KeyModule returns the view model's fully qualified class name.
 */
package com.mibetro.common.ui.core.viewmodel;

import androidx.lifecycle.ViewModel;

public final class BaseViewModel_HiltModules {
  private BaseViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(BaseViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      return "com.mibetro.common.ui.core.viewmodel.BaseViewModel";
    }
  }
}
