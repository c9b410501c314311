/*
 * Supplies a FetchAttachmentsCountUseCase from an AttachmentsCountRepository, the type that the
 * AttachmentsCountRepository factory in this package builds from database providers. get()
 * resolves the repository and forwards it to the static method, which delegates to
 * SharedAttachmentModule.INSTANCE.
 */
package mibetro.enterprise.shared.attachment.di;

import mibetro.enterprise.shared.attachment.domain.AttachmentsCountRepository;
import mibetro.enterprise.shared.attachment.domain.FetchAttachmentsCountUseCase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedAttachmentModule_ProvideFetchAttachmentsCountUseCaseFactory implements Provider<FetchAttachmentsCountUseCase> {
  private final Provider<AttachmentsCountRepository> attachmentsCountRepositoryProvider;

  public SharedAttachmentModule_ProvideFetchAttachmentsCountUseCaseFactory(
      Provider<AttachmentsCountRepository> attachmentsCountRepositoryProvider) {
    this.attachmentsCountRepositoryProvider = attachmentsCountRepositoryProvider;
  }

  @Override
  public FetchAttachmentsCountUseCase get() {
    // Resolving here rather than in the constructor defers repository creation until a use case is
    // actually requested.
    return provideFetchAttachmentsCountUseCase(attachmentsCountRepositoryProvider.get());
  }

  public static FetchAttachmentsCountUseCase provideFetchAttachmentsCountUseCase(
      AttachmentsCountRepository attachmentsCountRepository) {
    // Rejects a null module result with NullPointerException.
    return Preconditions.checkNotNullFromProvides(SharedAttachmentModule.INSTANCE.provideFetchAttachmentsCountUseCase(attachmentsCountRepository));
  }
}
