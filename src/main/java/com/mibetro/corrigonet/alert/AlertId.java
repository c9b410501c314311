/*
 * Identifies a stored alert by its numeric id together with its alert class. The class is needed
 * because each alert class lives in its own table, so the id alone is not unique. The pair can be
 * written to and read from a parcel, and it serves as a map or set key through equals and
 * hashCode.
 */
package com.mibetro.corrigonet.alert;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

import java.io.Serializable;
import java.util.Objects;

public class AlertId<AlertT extends BaseAlert> implements Serializable, MibetroParcelable {

    private final Class<AlertT> _clazz;
    private final int _id;

    public AlertId(int id, Class<AlertT> clazz) {
        _id = id;
        _clazz = clazz;
    }

	/**
	 * Fields are read in the same order writeToParcel writes them, id first and then class;
	 * changing one side alone breaks restoring.
	 */
	private AlertId(ParcelReader parcel) {
		_id = parcel.readInt();
		//noinspection unchecked
		_clazz = (Class<AlertT>) parcel.readSerializable();
	}

	@Override
	public void writeToParcel(ParcelWriter parcel) {
		parcel.writeInt(_id);
		parcel.writeSerializable(_clazz);
	}

    public int getId() {
        return _id;
    }

    public Class<AlertT> getClazz() {
        return _clazz;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlertId alertId = (AlertId) o;
        // Both parts must match, so id 5 of WoAlert and id 5 of AssetAlert are different ids.
        return _id == alertId._id && _clazz.equals(alertId._clazz);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_id, _clazz);
    }

    @Override
    public String toString() {
        return "AlertId{" +
                "_clazz=" + _clazz +
                ", _id=" + _id +
                '}';
    }
}
