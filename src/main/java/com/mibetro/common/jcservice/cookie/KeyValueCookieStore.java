/*
 * Persists OkHttp cookies in a key-value storage, one entry per cookie. Each value is the
 * WrappedCookie parcel bytes, encoded as single-line Base64.
 */
package com.mibetro.common.jcservice.cookie;

import android.util.Base64;

import com.mibetro.common.serialization.SerializationUtils;

import mibetro.enterprise.library.storage.data.KeyValueStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Cookie;

public class KeyValueCookieStore implements CookieStore {

	private final KeyValueStorage storage;

	public KeyValueCookieStore(KeyValueStorage storage) {
		this.storage = storage;
	}

	private static String toBase64(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	private static byte[] fromBase64(String str) {
		return Base64.decode(str, Base64.NO_WRAP);
	}

	@Override
	public List<Cookie> getAll() {
		Map<?, ?> rawData = storage.getAll();
		List<Cookie> result = new ArrayList<>(rawData.size());

		for (Map.Entry<?, ?> entry : rawData.entrySet()) {
			// Every stored value is treated as such a Base64 string; an entry of any other kind
			// fails the cast or the decoding.
			WrappedCookie wrappedCookie = (WrappedCookie) SerializationUtils.getParcelableFromState(fromBase64((String) entry.getValue()));
			result.add(wrappedCookie.getCookie());
		}

		return result;
	}

	@Override
	public void putAll(List<Cookie> cookies) {
		for (Cookie cookie : cookies) {
			// A cookie with the same name, domain and path replaces the earlier entry, since both
			// map to one key.
			storage.save(createCookieKey(cookie), toBase64(SerializationUtils.getParcelableState(new WrappedCookie(cookie))));
		}
	}

	@Override
	public void removeAll(List<Cookie> cookies) {
		for (Cookie cookie : cookies) {
			storage.remove(createCookieKey(cookie));
		}
	}

	private KeyValueStorage.Key.StringKey createCookieKey(Cookie cookie) {
		// Example: name sid, domain example.com and path / give the key "sid; example.com; /".
		return new KeyValueStorage.Key.StringKey(String.format(Locale.ROOT, "%1$s; %2$s; %3$s", cookie.name(), cookie.domain(), cookie.path()));
	}

	@Override
	public void removeAll() {
		storage.clearAll();
	}
}
