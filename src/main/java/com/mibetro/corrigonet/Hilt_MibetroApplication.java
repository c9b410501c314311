/*
 * Base class that lazily builds the application-wide Dagger singleton component through
 * ApplicationComponentManager and injects the concrete MibetroApplication's fields at the very
 * start of onCreate. Injection runs before super.onCreate(), so the fields are set by the time the
 * rest of the onCreate chain runs.
 */
package com.mibetro.corrigonet;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MibetroApplication extends Application implements GeneratedComponentManager {
  /**
   * The supplier builds the component with this application as the context module's Context; the
   * manager calls it when the component is first requested.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerMibetroApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_MibetroApplication.this)).build();
    }
  });

  /**
   * Guards hiltInternalInject so the application is injected at most once, even if the method is
   * called again.
   */
  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager2().generatedComponent();
  }

  public GeneratedComponentManager componentManager() {
    return componentManager2();
  }

  public final ApplicationComponentManager componentManager2() {
    return componentManager;
  }

  @Override
  public void onCreate() {
    // Must come before super.onCreate() so injected fields are never read while still null.
    hiltInternalInject();
    super.onCreate();
  }

  public void hiltInternalInject() {
    if (!injected) {
      // Set before the inject call, so a second call during or after injection does nothing.
      injected = true;
      ((MibetroApplication_GeneratedInjector) this.generatedComponent()).injectMibetroApplication(UnsafeCasts.<MibetroApplication>unsafeCast(this));
    }
  }
}
