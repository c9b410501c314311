/*
 * Builds AddSignatureAttachmentUseCase from the same four dependencies as the document attachment
 * factory: the attachment repository, current user repository, current date-time service and UUID
 * repository. It hands them to the single INSTANCE of AttachmentModule, and the providers stay
 * unresolved until get() runs.
 */
package mibetro.enterprise.feature.attachment.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.feature.attachment.domain.AddSignatureAttachmentUseCase;
import mibetro.enterprise.feature.attachment.domain.AttachmentRepository;
import mibetro.enterprise.feature.attachment.domain.CurrentUserRepository;
import mibetro.enterprise.feature.attachment.domain.UuidRepository;
import mibetro.enterprise.library.time.domain.CurrentDateTimeService;

public final class AttachmentModule_ProvideAddSignatureAttachmentUseCaseFactory implements Provider<AddSignatureAttachmentUseCase> {
  /**
   * The four providers are assigned once, in constructor order, and are final.
   */
  private final Provider<AttachmentRepository> attachmentRepositoryProvider;

  private final Provider<CurrentUserRepository> currentUserRepositoryProvider;

  private final Provider<CurrentDateTimeService> currentDateTimeServiceProvider;

  private final Provider<UuidRepository> uuidRepositoryProvider;

  public AttachmentModule_ProvideAddSignatureAttachmentUseCaseFactory(Provider<AttachmentRepository> attachmentRepositoryProvider, Provider<CurrentUserRepository> currentUserRepositoryProvider, Provider<CurrentDateTimeService> currentDateTimeServiceProvider, Provider<UuidRepository> uuidRepositoryProvider) {
    this.attachmentRepositoryProvider = attachmentRepositoryProvider;
    this.currentUserRepositoryProvider = currentUserRepositoryProvider;
    this.currentDateTimeServiceProvider = currentDateTimeServiceProvider;
    this.uuidRepositoryProvider = uuidRepositoryProvider;
  }

  @Override
  public AddSignatureAttachmentUseCase get() {
    // Resolves every dependency left to right on each call and asks
    // provideAddSignatureAttachmentUseCase again. No instance is kept, so reuse depends only on
    // the module and the providers.
    return provideAddSignatureAttachmentUseCase(attachmentRepositoryProvider.get(), currentUserRepositoryProvider.get(), currentDateTimeServiceProvider.get(), uuidRepositoryProvider.get());
  }

  /**
   * Static twin of the constructor; the parameter order matches the fields.
   */
  public static AttachmentModule_ProvideAddSignatureAttachmentUseCaseFactory create(Provider<AttachmentRepository> attachmentRepositoryProvider, Provider<CurrentUserRepository> currentUserRepositoryProvider, Provider<CurrentDateTimeService> currentDateTimeServiceProvider, Provider<UuidRepository> uuidRepositoryProvider) {
    return new AttachmentModule_ProvideAddSignatureAttachmentUseCaseFactory(attachmentRepositoryProvider, currentUserRepositoryProvider, currentDateTimeServiceProvider, uuidRepositoryProvider);
  }

  /**
   * Builds directly from resolved dependencies. A null from the module raises
   * NullPointerException, so a non-null use case is the only possible return.
   */
  public static AddSignatureAttachmentUseCase provideAddSignatureAttachmentUseCase(AttachmentRepository attachmentRepository, CurrentUserRepository currentUserRepository, CurrentDateTimeService currentDateTimeService, UuidRepository uuidRepository) {
    return Preconditions.checkNotNullFromProvides(AttachmentModule.INSTANCE.provideAddSignatureAttachmentUseCase(attachmentRepository, currentUserRepository, currentDateTimeService, uuidRepository));
  }
}
