/*
 * Clock-in and clock-out messages are queued offline and refer to the local pending time-card item
 * by storage id, not by holding the item. The item is looked up again from the time-card manager
 * whenever a request is filled, a response is handled or an error comes back. The optional GPS
 * location and the storage id are written to the parcel after the base message fields and read
 * back in the same order. Subclasses add their own fields and implement the four-argument
 * handleResponse, which receives the manager and the item looked up for them. Concurrency-conflict
 * and server-error failures trigger a re-sync of the pending item.
 */
package com.mibetro.corrigonet.timecard;

import android.location.Location;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.jcservice.XsCode;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.gps.GpsMessageHelper;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.database.OrmExtension;

import mibetro.enterprise.database.orm.table.OrmPendingTimeCardItem;

import timber.log.Timber;

public abstract class BaseClockInOutMessage extends BaseOfflineMessage {
    /**
     * Key for finding the pending item again through the time-card manager; only this key is
     * parcelled, not the item.
     */
    private final StorageId _storageId;
    /**
     * May be null when no fix was available; then no location attributes are sent.
     */
    private final Location _location;

    public BaseClockInOutMessage(OrmPendingTimeCardItem pendingTimeCardItem, Location location) {
        _storageId = OrmExtension.getStorageId(pendingTimeCardItem);
        this._location = location;
    }

    public BaseClockInOutMessage(ParcelReader reader) {
        // The storage id and location are read after the base fields, in the same order that
        // writeToParcel writes them.
        super(reader);
        _storageId = reader.readSerializable();
        _location = reader.readParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeSerializable(_storageId);
        writer.writeParcelable(_location, 0);
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        if (_location != null) {
            GpsMessageHelper.addLocationAttrs(request, _location);
        }
        OrmPendingTimeCardItem pendingTimeCardItem = getContext().getTimeCardManager().getByStorageId(_storageId);
        // The id and cid attributes are only added once the item has a server identity; before
        // that the request carries none.
        if (OrmExtension.isCreatedOnServer(pendingTimeCardItem)) {
            request.attribute("id", pendingTimeCardItem.getServerId());
            request.attribute("cid", pendingTimeCardItem.getConcurrencyId());
        }
    }

    @Override
    public final void handleResponse(XmlResponseElement responseItem) throws MissingLocalObjectException {
        super.handleResponse(responseItem);

        TimeCardManager timeCardManager = getContext().getTimeCardManager();
        OrmPendingTimeCardItem pendingTimeCardItem = timeCardManager.getByStorageId(_storageId);
        handleResponse(responseItem, timeCardManager, pendingTimeCardItem);
    }

    public abstract void handleResponse(XmlResponseElement responseItem, TimeCardManager timeCardManager, OrmPendingTimeCardItem pendingTimeCardItem);

    @Override
    public void handleError(ServerFailureException se, XmlResponseElement requestItem) {
        super.handleError(se, requestItem);
        MibetroContext context = getContext();
        if (XsCode.CONCURRENCY_CONFLICT == se.getCode()) {
            // The default of -1 marks a conflict reply with no id attribute. Such a reply has no
            // record to reconcile, so the method returns and leaves the local item unchanged.
            int conflictId = requestItem.getIntAttribute("id", -1);
            if (conflictId == -1) {
                Timber.i("Skip updating pending item after concurrency conflict " +
                        "because of a nature of concurrency conflict");
                return;
            } else {
                Timber.i("Updating pending item after concurrency conflict");
            }
            TimeCardManager timeCardManager = context.getTimeCardManager();
            OrmPendingTimeCardItem pendingTimeCardItem = timeCardManager.getByStorageId(_storageId);
            // The current local item is flagged deleted and saved first. updatePendingRecord then
            // rebuilds the pending record from the reply's attributes.
            pendingTimeCardItem.setDeleted(true);
            timeCardManager.savePendingItem(pendingTimeCardItem);
            PendingTimeCardItemMessage.updatePendingRecord(context, requestItem);
        } else if (XsCode.SERVER_ERROR == se.getCode()) {
            // After a server error a "tcpi" request is sent to fetch the server's pending item.
            // Its response goes through updatePendingRecord.
            PendingTimeCardItemMessage getPendingItemMessage = new PendingTimeCardItemMessage();
            getPendingItemMessage.setContext(context);
            Timber.d("Send get pending item message after error: %s",
                    getPendingItemMessage.getXmlForLogging());
            context.getMessageManager().sendMessage(getPendingItemMessage);
        }
    }

}
