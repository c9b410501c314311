/*
 * Offline-queued request that uploads one UI state's JSON under its key, with the server time at
 * which it was saved. It can be written to and rebuilt from a parcel so it can be kept in the
 * queue. Its reply is passed to handleSetStateResponse together with the sent data and time.
 */
package com.mibetro.common.ui.state;

import androidx.annotation.NonNull;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.queue.dependency.UiStateKeyDependencyAttribute;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class SetUiStateMessage extends BaseOfflineMessage {

	@NonNull
	private final String _key;
	private final String _data;
	private final long _modifiedDateTimeUtc;

	public SetUiStateMessage(@NonNull String key, String data, long modifiedDateTimeUtc) {
		// The key is attached as the dependency attribute of the queued message.
		super(new UiStateKeyDependencyAttribute(key));
		_key = key;
		_data = data;
		_modifiedDateTimeUtc = modifiedDateTimeUtc;
	}

	public SetUiStateMessage(ParcelReader reader) {
		super(reader);
		// Reads must follow the order writeToParcel uses: base fields, key, data, then time.
		_key = reader.readString();
		_data = reader.readString();
		_modifiedDateTimeUtc = reader.readLong();
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
		super.writeToParcel(writer);
		writer.writeString(_key);
		writer.writeString(_data);
		writer.writeLong(_modifiedDateTimeUtc);
	}

	@Override
	public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
		request.attribute("key", _key);
		request.attribute("data", _data);
		request.attributeServerUtcTimeWithMillis("modifiedDateTimeUtc", _modifiedDateTimeUtc);
	}

	@Override
	public void handleResponse(XmlResponseElement response) throws MissingLocalObjectException {
		super.handleResponse(response);
		// The sent data and time let the manager tell whether this reply still matches the latest
		// local save.
		getContext().getUiStateManager().handleSetStateResponse(response, _data, _modifiedDateTimeUtc);
	}

	@Override
	public String getTagName() {
		return "set_state";
	}
}
