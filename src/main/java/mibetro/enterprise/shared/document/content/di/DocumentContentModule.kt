/*
 * Builds the document content layer by hand: each provide function takes its collaborators and
 * returns a domain interface backed by its Impl class. The content service depends on the cleanup
 * service, and both depend on the public, private and shared file repositories. So a caller must
 * create the repositories first, then the cleanup service, then the content service. The public
 * and private repositories both take the same kind of storage database provider and resolver. They
 * keep files under different roots, one using FileStorage.Plain and the other
 * FileStorage.Encrypted.
 */
package mibetro.enterprise.shared.document.content.di

import android.content.Context
import mibetro.enterprise.database.document.content.data.DocumentTagDbProvider
import mibetro.enterprise.database.document.content.data.SharedFileDbProvider
import mibetro.enterprise.database.file.storage.data.FileStorageDbProvider
import mibetro.enterprise.library.config.platform.AppBuildConfig
import mibetro.enterprise.library.file.downloader.data.FileDownloader
import mibetro.enterprise.library.file.storage.data.FileStorage
import mibetro.enterprise.library.time.domain.CurrentDateTimeService
import mibetro.enterprise.network.core.data.NetworkProvider
import mibetro.enterprise.shared.document.content.data.DocumentContentRepositoryImpl
import mibetro.enterprise.shared.document.content.data.DocumentRemoteUrlApiProvider
import mibetro.enterprise.shared.document.content.data.FileDownloaderRepositoryImpl
import mibetro.enterprise.shared.document.content.data.PrivateFileRepositoryImpl
import mibetro.enterprise.shared.document.content.data.PublicFileRepositoryImpl
import mibetro.enterprise.shared.document.content.data.SharedFileRepositoryImpl
import mibetro.enterprise.shared.document.content.data.UploadDocumentApiProvider
import mibetro.enterprise.shared.document.content.data.UriContentResolver
import mibetro.enterprise.shared.document.content.domain.DocumentContentCleanupService
import mibetro.enterprise.shared.document.content.domain.DocumentContentCleanupServiceImpl
import mibetro.enterprise.shared.document.content.domain.DocumentContentRepository
import mibetro.enterprise.shared.document.content.domain.DocumentContentService
import mibetro.enterprise.shared.document.content.domain.DocumentContentServiceImpl
import mibetro.enterprise.shared.document.content.domain.FileDownloaderRepository
import mibetro.enterprise.shared.document.content.domain.PrivateFileRepository
import mibetro.enterprise.shared.document.content.domain.PublicFileRepository
import mibetro.enterprise.shared.document.content.domain.SharedFileRepository
import mibetro.enterprise.shared.document.content.platform.UriContentResolverImpl
import java.nio.file.Paths

/**
 * A stateless object: every call builds new instances, so whether two services share one
 * repository instance is decided by whoever calls these functions.
 */
object DocumentContentModule {

    fun provideDocumentContentService(
        publicFileRepository: PublicFileRepository,
        privateFileRepository: PrivateFileRepository,
        fileDownloaderRepository: FileDownloaderRepository,
        documentContentRepository: DocumentContentRepository,
        sharedFileRepository: SharedFileRepository,
        documentContentCleanupService: DocumentContentCleanupService,
    ): DocumentContentService {
        // The cleanup service is passed in rather than built here, so the same cleanup instance
        // can be given to the content service and to other callers.
        return DocumentContentServiceImpl(
            publicFileRepository = publicFileRepository,
            privateFileRepository = privateFileRepository,
            fileDownloaderRepository = fileDownloaderRepository,
            documentContentRepository = documentContentRepository,
            sharedFileRepository = sharedFileRepository,
            documentContentCleanupService = documentContentCleanupService,
        )
    }

    /**
     * Cleanup only reaches the storage behind the repositories given here, so it should get the
     * same repository instances that the content service uses.
     */
    fun provideDocumentContentCleanupService(
        publicFileRepository: PublicFileRepository,
        privateFileRepository: PrivateFileRepository,
        sharedFileRepository: SharedFileRepository,
        currentDateTimeService: CurrentDateTimeService,
    ): DocumentContentCleanupService {
        // publicFileTimeout is not passed, so the one-hour default applies.
        return DocumentContentCleanupServiceImpl(
            publicFileRepository = publicFileRepository,
            privateFileRepository = privateFileRepository,
            sharedFileRepository = sharedFileRepository,
            currentDateTimeService = currentDateTimeService,
        )
    }

    fun provideUriContentResolver(
        context: Context,
        appBuildConfig: AppBuildConfig,
    ): UriContentResolver {
        // The resolver is built with appBuildConfig.filesAuthority as its authority, so the
        // authority follows the build config rather than being fixed in code.
        return UriContentResolverImpl(
            context = context,
            authority = appBuildConfig.filesAuthority,
        )
    }

    fun providePublicFileRepository(
        context: Context,
        fileStorageDbProvider: FileStorageDbProvider,
        uriContentResolver: UriContentResolver,
    ): PublicFileRepository {
        // Public files live under the app cache directory in a file-storage subfolder, such as
        // cacheDir/file-storage, which the system may clear on its own.
        val cacheDir = Paths.get(context.cacheDir.toString(), "file-storage")
        // Public files use the Plain storage variant, while private files use Encrypted.
        val storage = FileStorage.Plain(cacheDir, fileStorageDbProvider)
        return PublicFileRepositoryImpl(
            fileStorage = storage,
            uriContentResolver = uriContentResolver,
        )
    }

    fun providePrivateFileRepository(
        context: Context,
        fileStorageDbProvider: FileStorageDbProvider,
        uriContentResolver: UriContentResolver,
    ): PrivateFileRepository {
        // Same subfolder name as the public store but under filesDir instead of cacheDir, so the
        // two stores never share a directory.
        val filesDir = Paths.get(context.filesDir.toString(), "file-storage")
        // Unlike the Plain variant, the Encrypted variant also takes the context.
        val storage = FileStorage.Encrypted(
            context = context,
            rootDirectory = filesDir,
            dbProvider = fileStorageDbProvider,
        )
        return PrivateFileRepositoryImpl(
            fileStorage = storage,
            uriContentResolver = uriContentResolver,
        )
    }

    fun provideFileDownloaderRepository(
        networkProvider: NetworkProvider,
    ): FileDownloaderRepository {
        // Downloads go through the authenticated client, so they carry whatever authentication the
        // network provider sets up for that client.
        val client = networkProvider.provideAuthenticatedClient()
        val fileDownloader = FileDownloader(httpClient = client)
        return FileDownloaderRepositoryImpl(fileDownloader = fileDownloader)
    }

    fun provideDocumentContentRepository(
        documentTagDbProvider: DocumentTagDbProvider,
        documentRemoteUrlApiProvider: DocumentRemoteUrlApiProvider,
        uploadDocumentApiProvider: UploadDocumentApiProvider,
        uriContentResolver: UriContentResolver,
    ): DocumentContentRepository {
        return DocumentContentRepositoryImpl(
            documentTagDbProvider = documentTagDbProvider,
            documentRemoteUrlApiProvider = documentRemoteUrlApiProvider,
            uploadDocumentApiProvider = uploadDocumentApiProvider,
            uriContentResolver = uriContentResolver,
        )
    }

    fun provideSharedFileRepository(
        sharedFileDbProvider: SharedFileDbProvider,
        currentDateTimeService: CurrentDateTimeService,
    ): SharedFileRepository {
        return SharedFileRepositoryImpl(
            sharedFileDbProvider = sharedFileDbProvider,
            currentDateTimeService = currentDateTimeService,
        )
    }

}
