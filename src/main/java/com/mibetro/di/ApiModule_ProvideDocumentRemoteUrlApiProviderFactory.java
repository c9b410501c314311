/*
 * Dagger provider that builds a DocumentRemoteUrlApiProvider from a message manager and a Client
 * through ApiModule.provideDocumentRemoteUrlApiProvider. get() resolves both dependencies and
 * hands them to the static provide method, which throws through checkNotNullFromProvides if the
 * module returns null.
 */
package com.mibetro.di;

import com.mibetro.common.queue.IMessageManager;
import com.mibetro.corrigonet.jcservice.Client;

import mibetro.enterprise.shared.document.content.data.DocumentRemoteUrlApiProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideDocumentRemoteUrlApiProviderFactory implements Provider<DocumentRemoteUrlApiProvider> {
  private final Provider<IMessageManager> messageManagerProvider;

  private final Provider<Client> clientProvider;

  public ApiModule_ProvideDocumentRemoteUrlApiProviderFactory(
      Provider<IMessageManager> messageManagerProvider, Provider<Client> clientProvider) {
    this.messageManagerProvider = messageManagerProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public DocumentRemoteUrlApiProvider get() {
    // Resolves the message manager before the client, and fetches both again on every call.
    return provideDocumentRemoteUrlApiProvider(messageManagerProvider.get(), clientProvider.get());
  }

  /**
   * Stores the two providers unresolved; they are only queried inside get().
   */
  public static ApiModule_ProvideDocumentRemoteUrlApiProviderFactory create(
      Provider<IMessageManager> messageManagerProvider, Provider<Client> clientProvider) {
    return new ApiModule_ProvideDocumentRemoteUrlApiProviderFactory(messageManagerProvider, clientProvider);
  }

  public static DocumentRemoteUrlApiProvider provideDocumentRemoteUrlApiProvider(
      IMessageManager messageManager, Client client) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideDocumentRemoteUrlApiProvider(messageManager, client));
  }
}
