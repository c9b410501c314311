/*
 * Supplies an AttachmentNavigator from AttachmentActivityScopedModule. That needs no dependencies,
 * so one shared factory serves all callers.
 */
package mibetro.enterprise.feature.attachment.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.feature.attachment.routing.AttachmentNavigator;

public final class AttachmentActivityScopedModule_ProvideNavigatorFactory implements Provider<AttachmentNavigator> {
  @Override
  public AttachmentNavigator get() {
    return provideNavigator();
  }

  public static AttachmentActivityScopedModule_ProvideNavigatorFactory create() {
    // Returns the same factory every time, held by InstanceHolder.
    return InstanceHolder.INSTANCE;
  }

  public static AttachmentNavigator provideNavigator() {
    // Asks the module on every call; a null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(AttachmentActivityScopedModule.INSTANCE.provideNavigator());
  }

  /**
   * The JVM creates INSTANCE once, on first use of this holder, and does so thread-safely.
   */
  private static final class InstanceHolder {
    private static final AttachmentActivityScopedModule_ProvideNavigatorFactory INSTANCE = new AttachmentActivityScopedModule_ProvideNavigatorFactory();
  }
}
