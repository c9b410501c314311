/*
 * Supplies the StaticDataUpdateHandler from PollHandlerModule.INSTANCE with no inputs, so one
 * shared factory object serves every caller.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.staticdata.StaticDataUpdateHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PollHandlerModule_ProvidesStaticDataUpdateHandlerFactory implements Provider<StaticDataUpdateHandler> {
  @Override
  public StaticDataUpdateHandler get() {
    return providesStaticDataUpdateHandler();
  }

  public static PollHandlerModule_ProvidesStaticDataUpdateHandlerFactory create() {
    // create() always returns the holder's one instance, which works because the factory has no
    // state.
    return InstanceHolder.INSTANCE;
  }

  public static StaticDataUpdateHandler providesStaticDataUpdateHandler() {
    return Preconditions.checkNotNullFromProvides(PollHandlerModule.INSTANCE.providesStaticDataUpdateHandler());
  }

  /**
   * The holder class is initialized only on its first use, and the JVM runs that initialization
   * once even across threads.
   */
  public static final class InstanceHolder {
    private static final PollHandlerModule_ProvidesStaticDataUpdateHandlerFactory INSTANCE = new PollHandlerModule_ProvidesStaticDataUpdateHandlerFactory();

    private InstanceHolder() {}
  }
}
