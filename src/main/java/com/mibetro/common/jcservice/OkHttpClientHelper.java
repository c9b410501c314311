/*
 * Lazily creates one process-wide OkHttpClient and one cookie jar and returns the same instances
 * on later calls. The client is built with that cookie jar, so cookies kept in the
 * preferences-backed storage are shared by every request and by any caller of
 * getCookieJarInstance. The client uses HTTP/1.1 only, over a TLSv1.2 context initialized with the
 * project's own X509 trust manager.
 */
package com.mibetro.common.jcservice;

import android.content.Context;

import com.mibetro.common.jcservice.cookie.MibetroCookieJar;
import com.mibetro.common.settings.SharedPreferencesHelper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientHelper {

    private static OkHttpClient _httpClient;
    private static MibetroCookieJar _cookieJar;

    /**
     * Only the Context of the first call is used; later contexts are ignored once the client
     * exists.
     */
    public static OkHttpClient getClientInstance(Context context) {
        if (_httpClient == null) {
            _httpClient = createOkHttpClient(context);
        }

        return _httpClient;
    }

    private static OkHttpClient createOkHttpClient(Context context) {

        @SuppressWarnings("UnusedVariable")
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

        MibetroX509TrustManager trustManager = new MibetroX509TrustManager();

        SSLContext sslContext;
        try {
            // Any failure obtaining or initializing the TLS context is rethrown unchecked, keeping
            // only its message.
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, new TrustManager[] { trustManager }, null);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }

        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        // Timeouts are 60 s to connect and 30 s for each read and write; the same trust manager
        // instance is given alongside its socket factory.
        return new OkHttpClient.Builder()
                .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .protocols(Arrays.asList(Protocol.HTTP_1_1))
                .sslSocketFactory(sslSocketFactory, trustManager)
                .cookieJar(getCookieJarInstance(context))
                .build();
    }

    public static MibetroCookieJar getCookieJarInstance(final Context context) {
        if (_cookieJar == null) {
            _cookieJar = createCookieJar(context);
        }

        return _cookieJar;
    }

    /**
     * Cookies are persisted through the storage SharedPreferencesHelper supplies for the given
     * context.
     */
    private static MibetroCookieJar createCookieJar(Context context) {
        return new MibetroCookieJar(SharedPreferencesHelper.getHttpCookieStorage(context));
    }
}
