/*
 * Describes why a location is requested: a GpsReason, an optional extra message and an optional
 * work order storage id. It can be written to and rebuilt from a parcel, and turned into a display
 * label.
 */
package com.mibetro.corrigonet.gps;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.wo.WorkOrderManager;

import java.io.Serializable;

public class GpsRequestData implements MibetroParcelable, Serializable {
	private final StorageId _woStorageId;
	private final GpsReason _gpsReason;
	private final String _additionalMessage;

	/**
	 * Reads in the order writeToParcel writes (reason, message, storage id); changing one order
	 * without the other breaks the data.
	 */
	public GpsRequestData(final ParcelReader parcelReader) {
		_gpsReason = (GpsReason) parcelReader.readSerializable();
		_additionalMessage = parcelReader.readString();
		_woStorageId = (StorageId) parcelReader.readSerializable();
	}

	public GpsRequestData(final GpsReason gpsReason) {
		this(gpsReason, null, null);
	}

	public GpsRequestData(final GpsReason gpsReason, final String   additionalMessage,
						  final StorageId   woStorageId) {
		_gpsReason = gpsReason;
		_additionalMessage = additionalMessage;
		_woStorageId = woStorageId;
	}

	public StorageId getWoStorageId() {
		return _woStorageId;
	}

	public GpsReason getGpsReason() {
		return _gpsReason;
	}

	public String getReasonCode() {
		return _gpsReason.getReasonId();
	}

	/**
	 * Joins the work order number and a colon, looked up only when a storage id is set, then the
	 * reason title, then a dash and the message if it is non-empty. Example: number 123 with
	 * message x gives "123: " + title + " - x".
	 */
	public LS getReasonRef(final WorkOrderManager woManager) {
		LS result = LS.EMPTY_STRING;

		if (_woStorageId != null) {
			result = LS.concat(result, LS.fromString(woManager.getAnyWoByStorageId(_woStorageId).getNumber() + ": "));
		}
		result = LS.concat(result, _gpsReason.getTitle());
		if (!StringTools.isEmpty(_additionalMessage)) {
			result = LS.concat(result, LS.fromString(" - " + _additionalMessage));
		}
		return result;
	}

	@Override
	public void writeToParcel(final ParcelWriter parcelWriter) {
		parcelWriter.writeSerializable(_gpsReason);
		parcelWriter.writeString(_additionalMessage);
		parcelWriter.writeSerializable(_woStorageId);
	}
}
