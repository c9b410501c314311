/*
 * Hands Dagger an OpenAttachmentUseCase built from an AttachmentRepository and an
 * OpenAttachmentService. The constructor and create only store the two Provider handles. get
 * resolves both, repository first, and passes them to the static provideOpenAttachmentUseCase,
 * which calls AttachmentModule.INSTANCE. Nothing is cached, so each get goes through the module
 * again.
 */
package mibetro.enterprise.feature.attachment.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.feature.attachment.domain.AttachmentRepository;
import mibetro.enterprise.feature.attachment.domain.OpenAttachmentService;
import mibetro.enterprise.feature.attachment.domain.OpenAttachmentUseCase;

public final class AttachmentModule_ProvideOpenAttachmentUseCaseFactory implements Provider<OpenAttachmentUseCase> {
  private final Provider<AttachmentRepository> attachmentRepositoryProvider;

  private final Provider<OpenAttachmentService> openAttachmentServiceProvider;

  public AttachmentModule_ProvideOpenAttachmentUseCaseFactory(Provider<AttachmentRepository> attachmentRepositoryProvider, Provider<OpenAttachmentService> openAttachmentServiceProvider) {
    this.attachmentRepositoryProvider = attachmentRepositoryProvider;
    this.openAttachmentServiceProvider = openAttachmentServiceProvider;
  }

  @Override
  public OpenAttachmentUseCase get() {
    return provideOpenAttachmentUseCase(attachmentRepositoryProvider.get(), openAttachmentServiceProvider.get());
  }

  /**
   * Mirrors the constructor and adds no checks: a null provider is stored as given and fails only
   * once get calls it.
   */
  public static AttachmentModule_ProvideOpenAttachmentUseCaseFactory create(Provider<AttachmentRepository> attachmentRepositoryProvider, Provider<OpenAttachmentService> openAttachmentServiceProvider) {
    return new AttachmentModule_ProvideOpenAttachmentUseCaseFactory(attachmentRepositoryProvider, openAttachmentServiceProvider);
  }

  public static OpenAttachmentUseCase provideOpenAttachmentUseCase(AttachmentRepository attachmentRepository, OpenAttachmentService openAttachmentService) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
    // of this factory never receive null.
    return Preconditions.checkNotNullFromProvides(AttachmentModule.INSTANCE.provideOpenAttachmentUseCase(attachmentRepository, openAttachmentService));
  }
}
