/*
 * Supplies OkHttp with cookies from a KeyValueCookieStore and runs every store access under one
 * private lock, so saving, loading with expiry cleanup, and clearing never interleave.
 */
package com.mibetro.common.jcservice.cookie;

import mibetro.enterprise.library.storage.data.KeyValueStorage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class MibetroCookieJar implements CookieJar {

	private final Object _lock = new Object();
	private final CookieStore _cookieStore;

	public MibetroCookieJar(KeyValueStorage storage) {
		_cookieStore = new KeyValueCookieStore(storage);
	}

	private static boolean isCookieExpired(Cookie cookie) {
		// A cookie counts as expired when its expiry instant is earlier than the current
		// wall-clock time in milliseconds.
		return cookie.expiresAt() < System.currentTimeMillis();
	}

	@Override
	public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		synchronized (_lock) {
			_cookieStore.putAll(cookies);
		}
	}

	@Override
	public List<Cookie> loadForRequest(HttpUrl url) {
		synchronized (_lock) {
			// Loading also deletes expired cookies from the store. Unexpired cookies are returned
			// only when they match the request URL.
			List<Cookie> possibleExpiredCookies = new ArrayList<>();
			List<Cookie> cookies = new ArrayList<>();
			for (Cookie cookie : _cookieStore.getAll()) {
				if (isCookieExpired(cookie)) {
					possibleExpiredCookies.add(cookie);
				} else {
					if (cookie.matches(url)) {
						cookies.add(cookie);
					}
				}
			}

			_cookieStore.removeAll(possibleExpiredCookies);

			return cookies;
		}
	}

	public void removeAllCookies() {
		synchronized (_lock) {
			_cookieStore.removeAll();
		}
	}
}
