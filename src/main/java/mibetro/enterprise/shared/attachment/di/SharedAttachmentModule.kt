/*
 * Builds the shared attachment repositories and use cases with plain functions that call
 * constructors directly. The download repository wraps the attachment database and the document
 * content service. The count repository combines the attachment, work order and procedure
 * databases with the offline attachment enablement provider. The use cases take these repositories
 * as interfaces, so a caller must build the repositories first and then pass them in.
 */
package mibetro.enterprise.shared.attachment.di

import mibetro.enterprise.database.attachment.data.AttachmentDbProvider
import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider
import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider
import mibetro.enterprise.shared.attachment.data.AttachmentsCountRepositoryImpl
import mibetro.enterprise.shared.attachment.data.DownloadAttachmentRepositoryImpl
import mibetro.enterprise.shared.attachment.domain.AttachmentsCountRepository
import mibetro.enterprise.shared.attachment.domain.CheckAttachmentsDownloadStatusUseCase
import mibetro.enterprise.shared.attachment.domain.DownloadAttachmentRepository
import mibetro.enterprise.shared.attachment.domain.DownloadWoAttachmentsUseCase
import mibetro.enterprise.shared.attachment.domain.FetchAttachmentsCountUseCase
import mibetro.enterprise.shared.document.content.domain.DocumentContentService
import mibetro.enterprise.shared.serverversion.data.OfflineAttachmentEnablementProvider

/**
 * Holds no state, and every call constructs a new instance. If the two download use cases should
 * share one repository, the caller has to pass the same object to both.
 */
object SharedAttachmentModule {

    fun provideDownloadAttachmentRepository(
        attachmentDbProvider: AttachmentDbProvider,
        documentContentService: DocumentContentService,
    ): DownloadAttachmentRepository =
        DownloadAttachmentRepositoryImpl(
            attachmentDbProvider = attachmentDbProvider,
            documentContentService = documentContentService,
        )

    fun provideAttachmentsCountRepository(
        attachmentDbProvider: AttachmentDbProvider,
        workOrderDbProvider: WorkOrderDbProvider,
        woProcedureDbProvider: WoProcedureDbProvider,
        offlineAttachmentEnablementProvider: OfflineAttachmentEnablementProvider,
    ): AttachmentsCountRepository =
        AttachmentsCountRepositoryImpl(
            attachmentDbProvider = attachmentDbProvider,
            workOrderDbProvider = workOrderDbProvider,
            woProcedureDbProvider = woProcedureDbProvider,
            offlineAttachmentEnablementProvider = offlineAttachmentEnablementProvider,
        )

    /**
     * This use case and the status check below both depend only on the
     * DownloadAttachmentRepository interface, so any implementation can be supplied.
     */
    fun provideDownloadWoAttachmentsUseCase(
        downloadAttachmentRepository: DownloadAttachmentRepository,
    ): DownloadWoAttachmentsUseCase =
        DownloadWoAttachmentsUseCase(
            downloadAttachmentRepository = downloadAttachmentRepository,
        )

    fun provideCheckAttachmentsDownloadStatusUseCase(
        downloadAttachmentRepository: DownloadAttachmentRepository,
    ): CheckAttachmentsDownloadStatusUseCase =
        CheckAttachmentsDownloadStatusUseCase(
            downloadAttachmentRepository = downloadAttachmentRepository,
        )

    /**
     * The database providers reach the count use case only through
     * provideAttachmentsCountRepository and never directly.
     */
    fun provideFetchAttachmentsCountUseCase(
        attachmentsCountRepository: AttachmentsCountRepository,
    ): FetchAttachmentsCountUseCase =
        FetchAttachmentsCountUseCase(
            attachmentsCountRepository = attachmentsCountRepository,
        )
}
