/*
 * Builds a DownloadWoUseCase from three repositories: the referred-entity, Wo and attachment
 * repositories. The constructor only stores the three providers. On every call, get() resolves
 * each one and hands them to the static provideDownloadWoUseCase. That method forwards them to
 * OfflineModule.INSTANCE and throws if the module returns null.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.AttachmentRepository;
import mibetro.enterprise.shared.wo.offline.domain.DownloadWoUseCase;
import mibetro.enterprise.shared.wo.offline.domain.WoReferredEntityRepository;
import mibetro.enterprise.shared.wo.offline.domain.WoRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideDownloadWoUseCaseFactory implements Provider {
  private final Provider<WoReferredEntityRepository> woReferredEntityRepositoryProvider;

  private final Provider<WoRepository> woRepositoryProvider;

  private final Provider<AttachmentRepository> attachmentRepositoryProvider;

  public OfflineModule_ProvideDownloadWoUseCaseFactory(
      Provider<WoReferredEntityRepository> woReferredEntityRepositoryProvider,
      Provider<WoRepository> woRepositoryProvider,
      Provider<AttachmentRepository> attachmentRepositoryProvider) {
    this.woReferredEntityRepositoryProvider = woReferredEntityRepositoryProvider;
    this.woRepositoryProvider = woRepositoryProvider;
    this.attachmentRepositoryProvider = attachmentRepositoryProvider;
  }

  @Override
  public DownloadWoUseCase get() {
    // Java evaluates arguments left to right, so the providers are asked in this order: referred
    // entities, then the Wo repository, then attachments. Nothing is cached between calls.
    return provideDownloadWoUseCase(woReferredEntityRepositoryProvider.get(),
        woRepositoryProvider.get(),
        attachmentRepositoryProvider.get());
  }

  public static DownloadWoUseCase provideDownloadWoUseCase(WoReferredEntityRepository woReferredEntityRepository,
      WoRepository woRepository, AttachmentRepository attachmentRepository) {
    // Callable without a factory instance when the three repositories are already at hand; a null
    // module result raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideDownloadWoUseCase(woReferredEntityRepository, woRepository, attachmentRepository));
  }
}
