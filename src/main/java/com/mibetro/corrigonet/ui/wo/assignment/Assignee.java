/*
 * Holds an assignee record built from a server XML response or from a parcel, and answers
 * questions about it such as its provider state and default email. parseFromXml reads the "id" and
 * "et" attributes and derives the vacation info. It then walks the children, taking provider data
 * from "pd" elements and addresses from "a" elements. Address lookups scan the list that parsing
 * fills. writeToParcel and the parcel constructor must keep the same field order for a round trip
 * to work.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.wo.ContactType;
import com.mibetro.corrigonet.wo.ProviderStatus;

import java.util.ArrayList;
import java.util.List;

public class Assignee implements MibetroParcelable {
	private int _serverId;
	private String _name;
	private int _actorTypeId;
	/**
	 * Starts empty so that lookups and parsing can use it at once; the parcel constructor replaces
	 * it with the list it reads back.
	 */
	private List<AssigneeAddress> _addresses = new ArrayList<>();
	private ProviderStatus _providerStatus;
	private String _providerInsurranceStatus;
	private AssigneeVacationInfo _assigneeVacationInfo;

	public Assignee() {}

	public Assignee(ParcelReader parcelReader) {
		_serverId = parcelReader.readInt();
		_name = parcelReader.readString();
		_actorTypeId = parcelReader.readInt();
		_addresses = parcelReader.readTypedList();
		_providerStatus = (ProviderStatus) parcelReader.readSerializable();
		_providerInsurranceStatus = parcelReader.readString();
		_assigneeVacationInfo = parcelReader.readMibetroParcelable();
	}

	public int getServerId() {
		return _serverId;
	}

	public void setServerId(int serverId) {
		_serverId = serverId;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public List<AssigneeAddress> getAddresses() {
		return _addresses;
	}

	/**
	 * True only when a provider status was set, which parsing does only if a "pd" child was
	 * present.
	 */
	public boolean isProvider() {
		return _providerStatus != null;
	}

	public ProviderStatus getProviderStatus() {
		return _providerStatus;
	}

	public String getProviderInsurranceStatus() {
		return _providerInsurranceStatus;
	}

	public String getDefaultEmail() {
		return getAddressByType(ContactType.EMAIL_1);
	}

	/**
	 * Returns the value of the first address of the given type, in list order, or null if none
	 * matches; with two EMAIL_1 entries the earlier one wins.
	 */
	private String getAddressByType(ContactType contactType) {
		for (AssigneeAddress address : getAddresses()) {
			if (address.getType() == contactType) {
				return address.getValue();
			}
		}
		return null;
	}

	public AssigneeVacationInfo getAssigneeVacationInfo() {
		return _assigneeVacationInfo;
	}

	/**
	 * Sets only the id, "et", vacation, provider and address fields; the name is left as it was.
	 */
	public void parseFromXml(XmlResponseElement response) {
		_serverId = response.getIntAttribute("id");
		_actorTypeId = response.getIntAttribute("et");
		// Null unless all four vacation values are present, as parseAssigneeVacationInfoFromXml
		// decides.
		_assigneeVacationInfo = AssigneeVacationInfo.parseAssigneeVacationInfoFromXml(response);

		for (XmlResponseElement element : response.getChildren()) {
			if ("pd".equals(element.getName())) {
				// If several "pd" children appear, the values of the last one are kept.
				_providerStatus = ProviderStatus.fromInt(element.getIntAttribute("s"));
				_providerInsurranceStatus = element.getAttributeValue("i");
			}

			if ("a".equals(element.getName())) {
				AssigneeAddress assigneeAddress = new AssigneeAddress(element);
				// Addresses are appended to the current list, so parsing the same object twice
				// keeps the earlier entries as well.
				_addresses.add(assigneeAddress);
			}
		}
	}

	@Override
	public void writeToParcel(ParcelWriter parcelWriter) {
		parcelWriter.writeInt(_serverId);
		parcelWriter.writeString(_name);
		parcelWriter.writeInt(_actorTypeId);
		parcelWriter.writeTypedList(_addresses);
		parcelWriter.writeSerializable(_providerStatus);
		parcelWriter.writeString(_providerInsurranceStatus);
		parcelWriter.writeMibetroParcelable(_assigneeVacationInfo);
	}
}
