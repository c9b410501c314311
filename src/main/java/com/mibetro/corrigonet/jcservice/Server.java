/*
 * Represents the result of looking up a company on a NocServer, with one of three statuses:
 * company found, company unknown, or offline. Only the company-found factory stores a URL, version
 * and SSO root; the other two factories leave them null. The object can be moved through a parcel
 * in field order, and the version string is parsed only when it is read.
 */
package com.mibetro.corrigonet.jcservice;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

import mibetro.enterprise.shared.serverversion.domain.entity.ServerVersion;

import java.io.Serializable;

public class Server implements MibetroParcelable, Displayable, Serializable {
	private final NocServer _nocServer;
	private final String _url;
	private final String _version;
	private final String _ssoRootUrl;
	private final Status _status;

	private Server(NocServer nocServer, String url, String version, String ssoRootUrl, Status status) {
		_nocServer = nocServer;
		_url = url;
		_version = version;
		_ssoRootUrl = ssoRootUrl;
		_status = status;
	}

	/**
	 * Reads the fields in the same order that writeToParcel writes them. If one order changes and
	 * the other does not, every later field is read into the wrong place.
	 */
	private Server(ParcelReader reader) {
		_nocServer = (NocServer) reader.readMibetroParcelable();
		_url = reader.readString();
		_version = reader.readString();
		_ssoRootUrl = reader.readString();
		_status = (Status) reader.readSerializable();
	}

	public static Server createOffline(NocServer nocServer) {
		return new Server(nocServer, null, null, null, Status.OFFLINE);
	}

	public static Server createCompanyUnknown(NocServer nocServer) {
		return new Server(nocServer, null, null, null, Status.COMPANY_UNKNOWN);
	}

	/**
	 * This factory is the only one that fills in url, version and ssoRootUrl.
	 */
	public static Server createLoginSuccess(NocServer nocServer, String url, String version, String ssoRootUrl) {
		return new Server(nocServer, url, version, ssoRootUrl, Status.COMPANY_FOUND);
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
		writer.writeMibetroParcelable(_nocServer);
		writer.writeString(_url);
		writer.writeString(_version);
		writer.writeString(_ssoRootUrl);
		writer.writeSerializable(_status);
	}

	@Override
	public LS getDisplayableName() {
		return _nocServer.getDisplayableName();
	}

	/**
	 * Returns the NocServer's own URL, so unlike getUrl it does not depend on the status.
	 */
	public String getEntryPointUrl() {
		return _nocServer.getUrl();
	}

	public NocServer getNocServer() {
		return _nocServer;
	}

	public String getUrl() {
		return _url;
	}

	/**
	 * Parses the stored string on every call. For offline or unknown servers,
	 * parseServerVersionSafe receives null.
	 */
	public ServerVersion getVersion() {
		return ServerVersion.parseServerVersionSafe(_version);
	}

	public String getSsoRootUrl() {
		return _ssoRootUrl;
	}

	/**
	 * A COMPANY_FOUND server gives false here and in isOffline.
	 */
	public boolean isCompanyUnknown() {
		return _status == Status.COMPANY_UNKNOWN;
	}

	public boolean isOffline() {
		return _status == Status.OFFLINE;
	}

	public static enum Status {
		COMPANY_FOUND,
		COMPANY_UNKNOWN,
		OFFLINE
	}
}
