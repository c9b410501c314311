/*
 * Supplies OpenAttachmentService, which AttachmentModule builds from an AttachmentRepository
 * resolved only when get() is called.
 */
package mibetro.enterprise.feature.attachment.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.feature.attachment.domain.AttachmentRepository;
import mibetro.enterprise.feature.attachment.domain.OpenAttachmentService;

public final class AttachmentModule_ProvideOpenAttachmentServiceFactory implements Provider<OpenAttachmentService> {
  /**
   * Stored unresolved, so creating the factory does not create the repository.
   */
  private final Provider<AttachmentRepository> attachmentRepositoryProvider;

  public AttachmentModule_ProvideOpenAttachmentServiceFactory(Provider<AttachmentRepository> attachmentRepositoryProvider) {
    this.attachmentRepositoryProvider = attachmentRepositoryProvider;
  }

  @Override
  public OpenAttachmentService get() {
    // Resolves the repository and builds through the module on every call; no service instance is
    // cached here.
    return provideOpenAttachmentService(attachmentRepositoryProvider.get());
  }

  /**
   * Equivalent to the constructor.
   */
  public static AttachmentModule_ProvideOpenAttachmentServiceFactory create(Provider<AttachmentRepository> attachmentRepositoryProvider) {
    return new AttachmentModule_ProvideOpenAttachmentServiceFactory(attachmentRepositoryProvider);
  }

  /**
   * Builds from a resolved repository; a null module result becomes NullPointerException, so the
   * return is never null.
   */
  public static OpenAttachmentService provideOpenAttachmentService(AttachmentRepository attachmentRepository) {
    return Preconditions.checkNotNullFromProvides(AttachmentModule.INSTANCE.provideOpenAttachmentService(attachmentRepository));
  }
}
