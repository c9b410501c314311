/*
 * Stands in as a list item for a work order known only by its server id and number. It writes and
 * reads just those two values through a parcel, and answers only getWoServerId, getStorageId and
 * getNumber. Every other getter, and parseFromXml, throws IllegalStateException, so any code that
 * renders, sorts or filters list items by other fields must not reach an instance of this class.
 */
package com.mibetro.corrigonet.ui.wo.procedure;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.mywork.WoListItemData;
import com.mibetro.corrigonet.wo.WorkOrder;

import mibetro.enterprise.database.workorder.data.DbWoOfflineMetadataDownloadStatus;

public class MissingWoListItemData implements WoListItemData {
    /**
     * Server id of the work order; it also backs getStorageId.
     */
    private final int _woId;
    private final String _number;

    public MissingWoListItemData(int woId, String number) {
        _woId = woId;
        _number = number;
    }

    /**
     * Reads in the same order writeToParcel writes: the int id first, then the number string.
     */
    public MissingWoListItemData(ParcelReader parcelReader) {
        _woId = parcelReader.readInt();
        _number = parcelReader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeInt(_woId);
        parcelWriter.writeString(_number);
    }

    @Override
    public int getWoServerId() {
        return _woId;
    }

    @Override
    public StorageId getStorageId() {
        // Built from the server id on each call rather than stored, so only the int needs to be
        // parceled.
        return StorageId.fromServerId(_woId);
    }

    @Override
    public String getNumber() {
        return _number;
    }

    @Override
    public boolean isUnassigned() {
        // From here down, each WoListItemData member other than the id and number throws, because
        // this object holds no assignment, date, status, customer or offline data.
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public String getEmployeeName() {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public long getDueDate() {
        // Both the local and UTC forms of each date throw alike, so no date-based ordering can
        // include this item.
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public long getDueDateUtc() {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public long getOnSiteByDate() {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public long getOnSiteByDateUtc() {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public long getLastCompleteDateUtc() {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public long getFirstStartDateUtc() {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public long getFirstPickupDateUtc() {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public long getStartDate() {
        throw new IllegalStateException("This method should never be called");
    }

    /**
     * Despite its name this returns a long, and like the other date getters it throws.
     */
    @Override
    public long getStartDateString() {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public boolean isAssignedToProvider() {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public boolean isSentToProvider() {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public boolean isHideEmployeeLegacy() {
        throw new IllegalStateException("This method should never be called");
    }

    /**
     * Status and its styled caption further down both throw, so status display cannot use this
     * item.
     */
    @Override
    public WorkOrder.Status getStatus() {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public String getCustomerName() {
        throw new IllegalStateException("This method should never be called");
    }

    /**
     * The context argument is never used, since the method throws before touching it.
     */
    @Override
    public SubType getSubType(BaseContext baseContext) {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public Priority getPriority(BaseContext baseContext) {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public boolean isFlagged() {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public int getLatestFlagReasonId() {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public String getWorkDescription() {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public String getAddress() {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public boolean isAvailableForRegularOfflineUse() {
        throw new IllegalStateException("This method should never be called");
    }

    /**
     * Offline lock and metadata getters throw as well, so offline availability checks must skip
     * this item.
     */
    @Override
    public int getOfflineLockOwnerId() {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public DbWoOfflineMetadataDownloadStatus getOfflineMetadataDownloadStatus() {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public String getOfflineLockOwnerName() {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public CharSequence getStyledStatusCaption(BaseContext baseContext) {
        throw new IllegalStateException("This method should never be called");
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement xmlResponseElement) {
        // Cannot fill this object from XML: both fields are final and set only by the
        // constructors.
        throw new IllegalStateException("This method should never be called");
    }
}
