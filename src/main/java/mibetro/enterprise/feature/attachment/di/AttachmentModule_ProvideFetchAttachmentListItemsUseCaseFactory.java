/*
 * Yields an ObserveAttachmentListItemsUseCase by passing an AttachmentListRepository to
 * provideFetchAttachmentListItemsUseCase on AttachmentModule. The repository type matches what the
 * list repository factory produces.
 */
package mibetro.enterprise.feature.attachment.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.feature.attachment.domain.AttachmentListRepository;
import mibetro.enterprise.feature.attachment.domain.ObserveAttachmentListItemsUseCase;

public final class AttachmentModule_ProvideFetchAttachmentListItemsUseCaseFactory implements Provider<ObserveAttachmentListItemsUseCase> {
  /**
   * Kept as a provider, so the list repository is created only when get() runs.
   */
  private final Provider<AttachmentListRepository> attachmentListRepositoryProvider;

  public AttachmentModule_ProvideFetchAttachmentListItemsUseCaseFactory(Provider<AttachmentListRepository> attachmentListRepositoryProvider) {
    this.attachmentListRepositoryProvider = attachmentListRepositoryProvider;
  }

  @Override
  public ObserveAttachmentListItemsUseCase get() {
    // Resolves the list repository and calls the module on every invocation; no use case is kept
    // between calls.
    return provideFetchAttachmentListItemsUseCase(attachmentListRepositoryProvider.get());
  }

  /**
   * Static equivalent of the constructor, with the same single provider.
   */
  public static AttachmentModule_ProvideFetchAttachmentListItemsUseCaseFactory create(Provider<AttachmentListRepository> attachmentListRepositoryProvider) {
    return new AttachmentModule_ProvideFetchAttachmentListItemsUseCaseFactory(attachmentListRepositoryProvider);
  }

  /**
   * Callers must use the Fetch name here to get the Observe use case type; a null from the module
   * raises NullPointerException.
   */
  public static ObserveAttachmentListItemsUseCase provideFetchAttachmentListItemsUseCase(AttachmentListRepository attachmentListRepository) {
    return Preconditions.checkNotNullFromProvides(AttachmentModule.INSTANCE.provideFetchAttachmentListItemsUseCase(attachmentListRepository));
  }
}
