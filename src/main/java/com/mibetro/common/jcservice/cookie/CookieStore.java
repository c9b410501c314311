package com.mibetro.common.jcservice.cookie;

import java.util.List;

import okhttp3.Cookie;

/**
 * Persistence behind MibetroCookieJar, which makes every call under its own lock.
 */
public interface CookieStore {
	List<Cookie> getAll();

	void putAll(List<Cookie> cookies);

	void removeAll(List<Cookie> cookies);

	void removeAll();
}
