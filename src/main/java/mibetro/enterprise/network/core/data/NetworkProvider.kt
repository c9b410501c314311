package mibetro.enterprise.network.core.data

import okhttp3.OkHttpClient

/**
 * A source of OkHttp Clients
 */
interface NetworkProvider {
    /**
     * Returns an authenticated client
     */
    fun provideAuthenticatedClient(): OkHttpClient
}
