/*
 * Offline queue message that requests one static data type from the server and applies the reply
 * to that type's local table. fillRequest sends rm as 'f' when the table is empty and 'c' when it
 * has rows. handleResponse clears the table when the reply's rm is 'f', then walks the records of
 * the requested type. It deletes removed records at once and saves new or changed ones together at
 * the end.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.Tools;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.wo.RecordStatus;

import java.util.ArrayList;
import java.util.List;

public class StaticDataMessage<T extends StaticData> extends BaseOfflineMessage {

    private final Class<T> _clazz;

    public StaticDataMessage(Class<T> clazz) {
        _clazz = clazz;
    }

    /**
     * Restores the class after the base fields, matching the order used in writeToParcel.
     */
    private StaticDataMessage(ParcelReader parcelReader) {
        super(parcelReader);
        _clazz = parcelReader.readSerializedClassObject();
    }

    @Override
    public void fillRequest(XmlRequest req) throws MissingLocalObjectException {
        StaticDataDbHelper dbHelper = new StaticDataDbHelper(getContext().getDBHelper());
        boolean dropTable = dbHelper.isTypeEmpty(_clazz);
        req.attribute("rm", dropTable ? 'f' : 'c');
        req.attribute("id", StaticDataTypes.getRequestTypeInfo(_clazz).xmlTypeName);
    }

    @Override
    public void handleResponse(XmlResponseElement xmlResponseElement) throws MissingLocalObjectException {
        super.handleResponse(xmlResponseElement);
        StaticDataDbHelper dbHelper = new StaticDataDbHelper(getContext().getDBHelper());

    	boolean clearTables = "f".equals(xmlResponseElement.getAttributeValue("rm"));
    	if (clearTables) {
            // delete the table
    		dbHelper.deleteAllFromDB(_clazz);
    	}

        StaticDataTypes.StaticDataTypeInfo typeInfo = StaticDataTypes.getRequestTypeInfo(_clazz);

        List<T> toSave = new ArrayList<>();
        // Child elements are matched by the same XML type name that fillRequest sent.
        for (XmlResponseElement staticDataElement : xmlResponseElement.getChildren(typeInfo.xmlTypeName)) {
            int id = staticDataElement.getIntAttribute("id");
            RecordStatus recordStatus = RecordStatus.of(staticDataElement);
            switch (recordStatus) {
                case Inserted:
                case Modified: {
                    // Inserted and Modified are handled the same way. An existing row is updated
                    // in place, and only a missing one gets a new instance, so a repeated insert
                    // does not add a second row.
                    T entry = dbHelper.getByServerId(id, _clazz);
                    if (entry == null) {
                        // not stored yet, create a new one
                        entry = Tools.newInstance(_clazz);
                    }
                    entry.updateFromXml(getContext(), staticDataElement);
                    toSave.add(entry);
                    break;
                }
                case Deleted: {
                    // Deletes take effect immediately. Inserts and updates are collected and saved
                    // in one batch after the loop.
                    dbHelper.deleteFromDB(id, _clazz);
                    break;
                }
                default:
                    // Any other status aborts the response. The table clear and any deletes
                    // already done stay in place, and none of the collected saves are written.
                    throw new RuntimeException("unsupported @rs status: " + recordStatus);
            }
        }
        dbHelper.bulkSaveToDB(toSave, _clazz);

        // Only these two types refresh the context's static data cache after a sync.
        if (_clazz == Terminology.class || _clazz == WorkflowSettings.class) {
            getContext().refreshStaticDataCache();
        }
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeSerializedClassObject(_clazz);
    }

    @Override
    public String getTagName() {
        return "ds";
    }
}
