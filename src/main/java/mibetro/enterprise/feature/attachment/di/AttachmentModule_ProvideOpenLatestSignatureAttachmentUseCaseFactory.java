/*
 * Supplies OpenLatestSignatureAttachmentUseCase instances for Dagger from the same pair of inputs
 * as the plain open-attachment factory: a repository and an open-attachment service. Both arrive
 * as Provider handles held in final fields, so nothing is looked up until get runs. get looks them
 * up again on every call and passes them to the static provide method, which asks
 * AttachmentModule.INSTANCE for the use case.
 */
package mibetro.enterprise.feature.attachment.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.feature.attachment.domain.AttachmentRepository;
import mibetro.enterprise.feature.attachment.domain.OpenAttachmentService;
import mibetro.enterprise.feature.attachment.domain.OpenLatestSignatureAttachmentUseCase;

public final class AttachmentModule_ProvideOpenLatestSignatureAttachmentUseCaseFactory implements Provider<OpenLatestSignatureAttachmentUseCase> {
  private final Provider<AttachmentRepository> attachmentRepositoryProvider;

  private final Provider<OpenAttachmentService> openAttachmentServiceProvider;

  public AttachmentModule_ProvideOpenLatestSignatureAttachmentUseCaseFactory(Provider<AttachmentRepository> attachmentRepositoryProvider, Provider<OpenAttachmentService> openAttachmentServiceProvider) {
    this.attachmentRepositoryProvider = attachmentRepositoryProvider;
    this.openAttachmentServiceProvider = openAttachmentServiceProvider;
  }

  @Override
  public OpenLatestSignatureAttachmentUseCase get() {
    // Java evaluates the two get calls left to right, so a failing repository provider stops the
    // service provider from being called at all.
    return provideOpenLatestSignatureAttachmentUseCase(attachmentRepositoryProvider.get(), openAttachmentServiceProvider.get());
  }

  public static AttachmentModule_ProvideOpenLatestSignatureAttachmentUseCaseFactory create(Provider<AttachmentRepository> attachmentRepositoryProvider, Provider<OpenAttachmentService> openAttachmentServiceProvider) {
    return new AttachmentModule_ProvideOpenLatestSignatureAttachmentUseCaseFactory(attachmentRepositoryProvider, openAttachmentServiceProvider);
  }

  public static OpenLatestSignatureAttachmentUseCase provideOpenLatestSignatureAttachmentUseCase(AttachmentRepository attachmentRepository, OpenAttachmentService openAttachmentService) {
    // A null from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AttachmentModule.INSTANCE.provideOpenLatestSignatureAttachmentUseCase(attachmentRepository, openAttachmentService));
  }
}
