/*
 * Provides the WoListUpdateHandler from PollHandlerModule.INSTANCE without dependencies, reusing
 * one stateless factory object for every create() call.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.wo.WoListUpdateHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PollHandlerModule_ProvidesWoListUpdateHandlerFactory implements Provider<WoListUpdateHandler> {
  @Override
  public WoListUpdateHandler get() {
    // Calls the module on every get(); only the factory, not the handler, is shared.
    return providesWoListUpdateHandler();
  }

  public static PollHandlerModule_ProvidesWoListUpdateHandlerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WoListUpdateHandler providesWoListUpdateHandler() {
    return Preconditions.checkNotNullFromProvides(PollHandlerModule.INSTANCE.providesWoListUpdateHandler());
  }

  public static final class InstanceHolder {
    /**
     * Created when InstanceHolder is first touched, which the JVM does once, even under concurrent
     * create() calls.
     */
    private static final PollHandlerModule_ProvidesWoListUpdateHandlerFactory INSTANCE = new PollHandlerModule_ProvidesWoListUpdateHandlerFactory();

    private InstanceHolder() {}
  }
}
