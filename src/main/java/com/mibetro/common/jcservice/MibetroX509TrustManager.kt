/*
 * Checks TLS certificate chains by delegating to the platform's default X509 trust manager,
 * created once per instance. Server checks given a socket or SSLEngine take the peer host from it
 * and go through validateChain, which only adds logging for development hosts. The server check
 * without socket or engine, and every client check, calls the delegate directly.
 */
package com.mibetro.common.jcservice

import android.annotation.SuppressLint
import java.net.Socket
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.Locale
import javax.net.ssl.SSLEngine
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509ExtendedTrustManager
import javax.net.ssl.X509TrustManager
import timber.log.Timber

@SuppressLint("CustomX509TrustManager")
class MibetroX509TrustManager : X509ExtendedTrustManager() {

    /**
     * Built in the property initializer, so construction throws NoSuchAlgorithmException when the
     * factory yields no trust managers.
     */
    private val defaultDelegate = getDefaultTrustManager()

    override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String, socket: Socket) {
        defaultDelegate.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String, socket: Socket) {
        Timber.v("Called checkServerTrusted(chain: Array<X509Certificate>, authType: String, socket: Socket)")
        // Only the host name is taken from the socket; the delegate receives just the chain and
        // auth type.
        validateChain(socket.inetAddress.hostName, chain, authType)
    }

    override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String, engine: SSLEngine) {
        defaultDelegate.checkClientTrusted(chain, authType)
    }

    @SuppressLint("TrustAllX509TrustManager")
    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        defaultDelegate.checkClientTrusted(chain, authType)
    }

    @SuppressLint("TrustAllX509TrustManager")
    override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String, engine: SSLEngine) {
        Timber.v("called checkServerTrusted(chain: Array<X509Certificate>, authType: String, engine: SSLEngine")
        // Same path as the socket variant, with the host taken from the engine's peerHost.
        validateChain(engine.peerHost, chain, authType)
    }

    @SuppressLint("TrustAllX509TrustManager")
    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        Timber.v("called checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?)")
        defaultDelegate.checkServerTrusted(chain, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return defaultDelegate.acceptedIssuers
    }

    private fun getDefaultTrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the platform's default trust material.
        factory.init(null as KeyStore?)
        val trustManagers = factory.trustManagers
        if (trustManagers.isEmpty()) {
            throw NoSuchAlgorithmException("no trust manager found")
        }
        // Only the first trust manager is used, cast to X509TrustManager.
        return trustManagers[0] as X509TrustManager
    }

    /**
     * Lower-casing with Locale.ROOT makes the suffix match ignore case, whatever the device
     * locale.
     */
    private fun isDevSrv(host: String): Boolean =
            host.toLowerCase(Locale.ROOT).endsWith(".test-env.example")

    // on dev servers a failed certificate check is also logged
    private fun validateChain(host: String, chain: Array<out X509Certificate>, authType: String?) {
        // Both branches end the same way, since the exception is rethrown; development hosts
        // differ only by the log entry.
        if (isDevSrv(host)) {
            try {
                defaultDelegate.checkServerTrusted(chain, authType)
            } catch (e: CertificateException) {
                Timber.e(e, "Certificate trust failed on DEV server")
                throw e
            }
        } else {
            defaultDelegate.checkServerTrusted(chain, authType)
        }
    }
}
