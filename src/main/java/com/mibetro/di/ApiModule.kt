/*
 * Creates network API providers from the application's message manager and client. The first two
 * functions take those objects from the application and fail if they are still null, so they work
 * only after the application has set them up. The rest wrap the message manager; some also take
 * the client, a time service or Dispatchers.IO.
 */
package com.mibetro.di

import com.mibetro.common.queue.IMessageManager
import com.mibetro.corrigonet.MibetroApplication
import com.mibetro.corrigonet.jcservice.Client
import com.mibetro.network.AttachmentApiProviderImpl
import com.mibetro.network.DocumentRemoteUrlApiProviderImpl
import com.mibetro.network.UploadDocumentApiProviderImpl
import com.mibetro.network.WoApiProviderImpl
import com.mibetro.network.WoReferredEntitiesApiProviderImpl

import mibetro.enterprise.feature.attachment.data.AttachmentApiProvider
import mibetro.enterprise.library.time.domain.CurrentDateTimeService
import mibetro.enterprise.shared.document.content.data.DocumentRemoteUrlApiProvider
import mibetro.enterprise.shared.document.content.data.UploadDocumentApiProvider
import mibetro.enterprise.shared.wo.offline.data.api.WoApiProvider
import mibetro.enterprise.shared.wo.offline.data.api.WoReferredEntitiesApiProvider

import kotlinx.coroutines.Dispatchers

object ApiModule {
    fun provideMessageManager(
        app: MibetroApplication,
    ): IMessageManager {
        // requireNotNull throws IllegalArgumentException with this message when the property is
        // null.
        return requireNotNull(app.messageManager) {
            "Message manager should be initialized at this point!"
        }
    }

    fun provideClient(
        app: MibetroApplication,
    ): Client {
        return requireNotNull(app.client) {
            "Client should be initialized at this point!"
        }
    }

    fun provideWoReferredEntitiesApiProvider(
        messageManager: IMessageManager
    ): WoReferredEntitiesApiProvider {
        return WoReferredEntitiesApiProviderImpl(
            messageManager = messageManager,
        )
    }

    fun provideWoApiProvider(
        messageManager: IMessageManager
    ): WoApiProvider {
        // Dispatchers.IO is passed by position after a named argument, so it must stay the second
        // constructor parameter.
        return WoApiProviderImpl(
            messageManager = messageManager,
            Dispatchers.IO
        )
    }

    fun provideDocumentRemoteUrlApiProvider(
        messageManager: IMessageManager,
        client: Client
    ): DocumentRemoteUrlApiProvider {
        // This is the only provider here that also takes the Client, so building it depends on
        // provideClient having succeeded.
        return DocumentRemoteUrlApiProviderImpl(
            messageManager = messageManager,
            client = client
        )
    }

    fun provideUploadDocumentApiProvider(
        messageManager: IMessageManager
    ): UploadDocumentApiProvider {
        return UploadDocumentApiProviderImpl(
            messageManager = messageManager,
        )
    }

    fun provideAttachmentApiProvider(
        messageManager: IMessageManager,
        currentDateTimeService: CurrentDateTimeService
    ): AttachmentApiProvider {
        // The dispatcher here is the third positional argument, after the two named ones.
        return AttachmentApiProviderImpl(
            messageManager = messageManager,
            currentDateTimeService = currentDateTimeService,
            Dispatchers.IO
        )
    }
}
