/*
 * Makes an OkHttp cookie storable through the MibetroParcelable scheme. writeToParcel emits eight
 * fields in a fixed order, and the ParcelReader constructor reads them back in that same order to
 * rebuild the cookie. Changing the order on either side breaks every cookie already stored.
 */
package com.mibetro.common.jcservice.cookie;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;

public class WrappedCookie implements MibetroParcelable {
	private final Cookie _cookie;

	public WrappedCookie(Cookie cookie) {
		_cookie = cookie;
	}

	/**
	 * Fields must be read in the order writeToParcel wrote them: name, value, expiry, domain and
	 * path, then the secure, httpOnly and hostOnly flags.
	 */
	public WrappedCookie(ParcelReader reader) {
		String name = reader.readString();
		String value = reader.readString();
		long expiresAt = reader.readLong();
		String domain = reader.readString();
		String path = reader.readString();
		boolean secure = reader.readBool();
		boolean httpOnly = reader.readBool();
		boolean hostOnly = reader.readBool();

		Cookie.Builder builder = new Cookie.Builder()
				.name(name)
				.value(value)
				.expiresAt(expiresAt)
				.path(path);

		// The hostOnly flag chooses how the domain is restored, so a host-only cookie still
		// matches only its exact host after a round trip.
		if (hostOnly) {
			builder.hostOnlyDomain(domain);
		} else {
			builder.domain(domain);
		}

		if (secure) {
			builder.secure();
		}

		if (httpOnly) {
			builder.httpOnly();
		}

		_cookie = builder.build();
	}

	public static List<WrappedCookie> wrapAll(List<Cookie> cookies) {
		List<WrappedCookie> result = new ArrayList<>();
		for (Cookie cookie : cookies) {
			result.add(new WrappedCookie(cookie));
		}
		return result;
	}

	/**
	 * The result follows the iteration order of the given set.
	 */
	public static List<Cookie> unwrapAll(Set<WrappedCookie> cookies) {
		List<Cookie> result = new ArrayList<>();
		for (WrappedCookie cookie : cookies) {
			result.add(cookie.getCookie());
		}
		return result;
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
		writer.writeString(_cookie.name());
		writer.writeString(_cookie.value());
		writer.writeLong(_cookie.expiresAt());
		writer.writeString(_cookie.domain());
		writer.writeString(_cookie.path());
		writer.writeBool(_cookie.secure());
		writer.writeBool(_cookie.httpOnly());
		writer.writeBool(_cookie.hostOnly());
	}

	public Cookie getCookie() {
		return _cookie;
	}
}
