/*
 * Factory functions that build the attachment feature's repositories, use cases and list state
 * producer from the dependencies passed in. None of them holds state, and each call constructs a
 * new object, so sharing or scoping instances is up to the caller. The parameters trace the
 * dependency graph. Repositories are built from database providers, the API provider and shared
 * services. Use cases then take those repositories, and OpenAttachmentService sits between
 * AttachmentRepository and the two open use cases.
 */
package mibetro.enterprise.feature.attachment.di

import mibetro.enterprise.database.attachment.data.AttachmentDbProvider
import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider
import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider
import mibetro.enterprise.feature.attachment.data.AttachmentApiProvider
import mibetro.enterprise.feature.attachment.data.AttachmentListRepositoryImpl
import mibetro.enterprise.feature.attachment.data.AttachmentRepositoryImpl
import mibetro.enterprise.feature.attachment.data.CurrentUserRepositoryImpl
import mibetro.enterprise.feature.attachment.data.UuidRepositoryImpl
import mibetro.enterprise.feature.attachment.domain.AddDocumentAttachmentUseCase
import mibetro.enterprise.feature.attachment.domain.AddSignatureAttachmentUseCase
import mibetro.enterprise.feature.attachment.domain.AttachmentListRepository
import mibetro.enterprise.feature.attachment.domain.AttachmentRepository
import mibetro.enterprise.feature.attachment.domain.CurrentUserRepository
import mibetro.enterprise.feature.attachment.domain.DeleteAttachmentUseCase
import mibetro.enterprise.feature.attachment.domain.ObserveAttachmentListItemsUseCase
import mibetro.enterprise.feature.attachment.domain.OpenAttachmentService
import mibetro.enterprise.feature.attachment.domain.OpenAttachmentUseCase
import mibetro.enterprise.feature.attachment.domain.OpenLatestSignatureAttachmentUseCase
import mibetro.enterprise.feature.attachment.domain.UuidRepository
import mibetro.enterprise.feature.attachment.presentation.list.AttachmentListStateProducer
import mibetro.enterprise.library.time.domain.CurrentDateTimeService
import mibetro.enterprise.shared.document.content.domain.DocumentContentService
import mibetro.enterprise.shared.localization.presentation.DateFormatter
import mibetro.enterprise.shared.localization.presentation.StringFormatter
import mibetro.enterprise.shared.session.domain.UserService

internal object AttachmentModule {
    /**
     * Declares the interface as the return type, so consumers see AttachmentListRepository and not
     * the implementation class.
     */
    fun provideAttachmentListRepository(
        attachmentDbProvider: AttachmentDbProvider,
        documentContentService: DocumentContentService
    ): AttachmentListRepository = AttachmentListRepositoryImpl(attachmentDbProvider, documentContentService)

    /**
     * Arguments are passed by position and must follow AttachmentRepositoryImpl's constructor
     * parameter order. The repository combines the attachment, work order and procedure database
     * providers with the API provider.
     */
    fun provideAttachmentRepository(
        attachmentDbProvider: AttachmentDbProvider,
        workOrderDbProvider: WorkOrderDbProvider,
        woProcedureDbProvider: WoProcedureDbProvider,
        userService: UserService,
        documentContentService: DocumentContentService,
        attachmentApiProvider: AttachmentApiProvider
    ): AttachmentRepository = AttachmentRepositoryImpl(
        attachmentDbProvider,
        workOrderDbProvider,
        woProcedureDbProvider,
        userService,
        documentContentService,
        attachmentApiProvider
    )

    /**
     * Typed as the interface, so use cases only get the display-name lookup and not the whole
     * UserService.
     */
    fun provideCurrentUserRepository(userService: UserService): CurrentUserRepository =
        CurrentUserRepositoryImpl(userService)

    fun provideUuidRepository(): UuidRepository = UuidRepositoryImpl()

    /**
     * The return type is inferred, so callers receive the concrete
     * ObserveAttachmentListItemsUseCase, which reads through the list repository and not
     * AttachmentRepository.
     */
    fun provideFetchAttachmentListItemsUseCase(attachmentListRepository: AttachmentListRepository) =
        ObserveAttachmentListItemsUseCase(attachmentListRepository)

    /**
     * The service wraps the same AttachmentRepository type that the open use cases also take. If
     * the caller passes one shared repository instance to all three, they act on the same data
     * source.
     */
    fun provideOpenAttachmentService(attachmentRepository: AttachmentRepository) =
        OpenAttachmentService(attachmentRepository)

    /**
     * Takes the repository and the open service separately, so both must be available before this
     * use case can be built.
     */
    fun provideOpenAttachmentUseCase(
        attachmentRepository: AttachmentRepository,
        openAttachmentService: OpenAttachmentService
    ) = OpenAttachmentUseCase(attachmentRepository, openAttachmentService)

    fun provideOpenLatestSignatureAttachmentUseCase(
        attachmentRepository: AttachmentRepository,
        openAttachmentService: OpenAttachmentService
    ) = OpenLatestSignatureAttachmentUseCase(attachmentRepository, openAttachmentService)

    /**
     * Needs only AttachmentRepository, with no user, time or UUID collaborators.
     */
    fun provideDeleteAttachmentUseCase(attachmentRepository: AttachmentRepository) =
        DeleteAttachmentUseCase(attachmentRepository)

    /**
     * Takes the same four collaborators in the same order as the signature use case: storage,
     * current user, current date-time and UUID generation.
     */
    fun provideAddDocumentAttachmentUseCase(
        attachmentRepository: AttachmentRepository,
        currentUserRepository: CurrentUserRepository,
        currentDateTimeService: CurrentDateTimeService,
        uuidRepository: UuidRepository
    ) = AddDocumentAttachmentUseCase(
        attachmentRepository,
        currentUserRepository,
        currentDateTimeService,
        uuidRepository
    )

    fun provideAddSignatureAttachmentUseCase(
        attachmentRepository: AttachmentRepository,
        currentUserRepository: CurrentUserRepository,
        currentDateTimeService: CurrentDateTimeService,
        uuidRepository: UuidRepository
    ) = AddSignatureAttachmentUseCase(
        attachmentRepository,
        currentUserRepository,
        currentDateTimeService,
        uuidRepository
    )

    /**
     * The producer takes no repository, only the string and date formatters, so its constructor
     * gives it no data source.
     */
    fun provideAttachmentListStateProducer(
        stringFormatter: StringFormatter,
        dateFormatter: DateFormatter
    ) = AttachmentListStateProducer(stringFormatter, dateFormatter)
}
