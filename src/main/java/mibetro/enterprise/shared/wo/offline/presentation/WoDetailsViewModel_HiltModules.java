/*
 * Groups two Hilt modules for WoDetailsViewModel: BindsModule declares binds, taking the view
 * model as a ViewModel, and KeyModule returns its fully qualified class name as a key string.
 */
package mibetro.enterprise.shared.wo.offline.presentation;

import androidx.lifecycle.ViewModel;

public final class WoDetailsViewModel_HiltModules {
  private WoDetailsViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(WoDetailsViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      return "mibetro.enterprise.shared.wo.offline.presentation.WoDetailsViewModel";
    }
  }
}
