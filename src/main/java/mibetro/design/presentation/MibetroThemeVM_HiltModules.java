/*
 * Binds MibetroThemeVM as a ViewModel and supplies its string key; private constructors keep every
 * class here from being instantiated.
 */
package mibetro.design.presentation;

import androidx.lifecycle.ViewModel;

public final class MibetroThemeVM_HiltModules {
  private MibetroThemeVM_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(MibetroThemeVM vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      // The literal equals MibetroThemeVM's fully qualified name; moving or renaming the class
      // does not update it.
      return "mibetro.design.presentation.MibetroThemeVM";
    }
  }
}
