/*
 * Produces the attachment repository from DownloadWoAttachmentsUseCase and
 * CheckAttachmentsDownloadStatusUseCase by forwarding both to OfflineModule.INSTANCE.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.attachment.domain.CheckAttachmentsDownloadStatusUseCase;
import mibetro.enterprise.shared.attachment.domain.DownloadWoAttachmentsUseCase;
import mibetro.enterprise.shared.wo.offline.domain.AttachmentRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Returns a repository for accessing the attachments.
 */
public final class OfflineModule_ProvideAttachmentRepostitoryFactory {
    public static AttachmentRepository provideAttachmentRepostitory(
            DownloadWoAttachmentsUseCase downloadWoAttachmentsUseCase,
            CheckAttachmentsDownloadStatusUseCase checkAttachmentsDownloadStatusUseCase) {
        // The module's return value is null-checked, throwing NullPointerException on null; the
        // two use cases are passed on unchecked and in declaration order.
        return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideAttachmentRepostitory(downloadWoAttachmentsUseCase, checkAttachmentsDownloadStatusUseCase));
    }
}
