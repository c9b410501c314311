/*
 * Holds one warranty row of an online list, filled from server attributes by parseFromXml or
 * restored from a parcel by the ParcelReader constructor. Getters then expose its status, contact,
 * warrantor and date range. Status is kept in a wrapper that pairs the enum with an optional
 * server-supplied name. That name is shown in place of the enum's localized title when it is not
 * empty. Parcel fields follow the superclass's own fields, and reading and writing use the same
 * order.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import com.mibetro.common.Displayable;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.jcservice.Session;

public class BaseWarrantyInfo extends BaseOnlineListDataObject {

    /**
     * Each status pairs the numeric id the server sends with the resource id of its localized
     * title.
     */
    public enum WarrantyStatus implements Displayable {
        UNKNOWN(-1, 2131820916),
        NONE(0, 2131821204),
        EXPIRED(1, 2131821203),
        ACTIVE(2, 2131821202);

        private final int _statusId;
        private final int _titleResId;

        WarrantyStatus(int id, int titleResId) {
            _statusId = id;
            _titleResId = titleResId;
        }

        /**
         * Linear search over the constants; an id no constant carries, for example 5, yields
         * UNKNOWN instead of failing.
         */
        public static WarrantyStatus fromInt(int value) {
            for (WarrantyStatus warrantyStatus : values()) {
                if (warrantyStatus._statusId == value) {
                    return warrantyStatus;
                }
            }
            return UNKNOWN;
        }

        public int getStatusId() {
            return _statusId;
        }

        @Override
        public LS getDisplayableName() {
            return LS.fromResId(_titleResId);
        }
    }

    /**
     * Lets a status travel in a parcel together with its server name; the enum itself is written
     * as a Serializable.
     */
    public static class WarrantyStatusWrapper implements MibetroParcelable, Displayable {
        private final WarrantyStatus _warrantyStatus;

        private final String _statusName;

        public WarrantyStatusWrapper(WarrantyStatus warrantyStatus, String statusName) {
            _warrantyStatus = warrantyStatus;
            _statusName = statusName;
        }

        public WarrantyStatusWrapper(ParcelReader source) {
            _warrantyStatus = (WarrantyStatus) source.readSerializable();
            _statusName = source.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter destination) {
            destination.writeSerializable(_warrantyStatus);
            destination.writeString(_statusName);
        }

        @Override
        public LS getDisplayableName() {
            // For example, status "s"=2 with an empty "sdn" shows ACTIVE's localized title, while
            // a non-empty "sdn" is shown as given.
            return StringTools.isEmpty(_statusName)
                    ? _warrantyStatus.getDisplayableName()
                    : LS.fromString(_statusName);
        }

        public WarrantyStatus getWarrantyStatus() {
            return _warrantyStatus;
        }
    }

    private WarrantyStatusWrapper _status;
    private String _contact;
    private String _contactAddress;
    private String _warrantor;
    private long _dateEnds;
    private long _dateStarts;

    public BaseWarrantyInfo() {}

    /**
     * Reads the fields after the superclass part, in exactly the order writeToParcel writes them
     * (warrantor, status, end, start, contact, address). Both methods must change together.
     */
    public BaseWarrantyInfo(ParcelReader source) {
        super(source);

        _warrantor = source.readString();
        _status = source.readMibetroParcelable();
        _dateEnds = source.readLong();
        _dateStarts = source.readLong();
        _contact = source.readString();
        _contactAddress = source.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter destination) {
        super.writeToParcel(destination);

        destination.writeString(_warrantor);
        destination.writeMibetroParcelable(_status);
        destination.writeLong(_dateEnds);
        destination.writeLong(_dateStarts);
        destination.writeString(_contact);
        destination.writeString(_contactAddress);
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement source) {
        super.parseFromXml(session, source);
        // The status id comes from "s" and its display name from "sdn"; unrecognized ids become
        // UNKNOWN through fromInt.
        _status = new WarrantyStatusWrapper(WarrantyStatus.fromInt(source.getIntAttribute("s")),
                source.getAttributeValue("sdn"));
        _contact = source.getAttributeValue("c");
        _contactAddress = source.getAttributeValue("ca");
        _warrantor = source.getAttributeValue("w");
        // 0L is passed as the default for both dates.
        _dateStarts = source.getDateAttribute("ds", 0L);
        _dateEnds = source.getDateAttribute("de", 0L);
    }

    /**
     * _status is set only by parseFromXml or the parcel constructor, so after the no-argument
     * constructor alone it is null.
     */
    public WarrantyStatus getWarrantyStatus() {
        return _status.getWarrantyStatus();
    }

    public LS getStatusName() {
        return _status.getDisplayableName();
    }

    /**
     * Builds a new holder from the two contact strings on each call.
     */
    public WarrantyContactDataHolder getContactDataHolder() {
        return new WarrantyContactDataHolder(_contact, _contactAddress);
    }

    public String getWarrantor() {
        return _warrantor;
    }

    public long getDateStarts() {
        return _dateStarts;
    }

    public long getDateEnds() {
        return _dateEnds;
    }
}
