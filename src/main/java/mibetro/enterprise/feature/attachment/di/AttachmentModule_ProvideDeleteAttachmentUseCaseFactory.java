/*
 * Supplies DeleteAttachmentUseCase, which AttachmentModule builds from an AttachmentRepository,
 * the same repository type the repository factory produces.
 */
package mibetro.enterprise.feature.attachment.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.feature.attachment.domain.AttachmentRepository;
import mibetro.enterprise.feature.attachment.domain.DeleteAttachmentUseCase;

public final class AttachmentModule_ProvideDeleteAttachmentUseCaseFactory implements Provider<DeleteAttachmentUseCase> {
  /**
   * Held unresolved, so building this factory does not build the repository.
   */
  private final Provider<AttachmentRepository> attachmentRepositoryProvider;

  public AttachmentModule_ProvideDeleteAttachmentUseCaseFactory(Provider<AttachmentRepository> attachmentRepositoryProvider) {
    this.attachmentRepositoryProvider = attachmentRepositoryProvider;
  }

  @Override
  public DeleteAttachmentUseCase get() {
    // Obtains the repository and asks the module on every call; this factory caches neither.
    return provideDeleteAttachmentUseCase(attachmentRepositoryProvider.get());
  }

  /**
   * Same as the constructor, taking the single provider.
   */
  public static AttachmentModule_ProvideDeleteAttachmentUseCaseFactory create(Provider<AttachmentRepository> attachmentRepositoryProvider) {
    return new AttachmentModule_ProvideDeleteAttachmentUseCaseFactory(attachmentRepositoryProvider);
  }

  /**
   * Builds from a resolved repository; a null result is converted to NullPointerException rather
   * than returned.
   */
  public static DeleteAttachmentUseCase provideDeleteAttachmentUseCase(AttachmentRepository attachmentRepository) {
    return Preconditions.checkNotNullFromProvides(AttachmentModule.INSTANCE.provideDeleteAttachmentUseCase(attachmentRepository));
  }
}
