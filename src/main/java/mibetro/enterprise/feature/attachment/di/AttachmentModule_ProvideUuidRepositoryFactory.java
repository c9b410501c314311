/*
 * Provides a UuidRepository that needs no inputs: get forwards to the static
 * provideUuidRepository, which asks AttachmentModule.INSTANCE and rejects null.
 */
package mibetro.enterprise.feature.attachment.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.feature.attachment.domain.UuidRepository;

public final class AttachmentModule_ProvideUuidRepositoryFactory implements Provider<UuidRepository> {
  @Override
  public UuidRepository get() {
    return provideUuidRepository();
  }

  public static AttachmentModule_ProvideUuidRepositoryFactory create() {
    // The JVM initialises InstanceHolder on its first use only, so every create call returns the
    // same factory.
    return InstanceHolder.INSTANCE;
  }

  public static UuidRepository provideUuidRepository() {
    return Preconditions.checkNotNullFromProvides(AttachmentModule.INSTANCE.provideUuidRepository());
  }

  private static final class InstanceHolder {
    private static final AttachmentModule_ProvideUuidRepositoryFactory INSTANCE = new AttachmentModule_ProvideUuidRepositoryFactory();
  }
}
