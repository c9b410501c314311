/*
 * ORMLite table row holding one GPS fix: the Android Location wrapped in a serializable container,
 * the GpsRequestData behind it, the local time it was stored and a dependent WO local id.
 */
package com.mibetro.corrigonet.data;

import android.location.Location;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.serialization.AndroidParcelSerializationContainer;
import com.mibetro.corrigonet.gps.GpsRequestData;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class StoredGpsFix {
	/**
	 * Column names are kept public so queries can order or filter on these columns without
	 * repeating the strings.
	 */
	public static final String TIMESTAMP_FIELD = "timestamp";
	
	public static final String DEPENDENT_LOCAL_ID_FIELD = "dependWOLocalId"; 

	@DatabaseField(generatedId = true)
	private long _localId;
	
	@DatabaseField(columnName = TIMESTAMP_FIELD)
	private long _timestamp;
  
	@DatabaseField(columnName = DEPENDENT_LOCAL_ID_FIELD)
	private int _dependentWOLocalId;
	
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private AndroidParcelSerializationContainer<Location> _locationWrapper; 
	

	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private GpsRequestData _gpsRequestData;
	

	/**
	 * ORMLite needs this no-arg constructor to build rows read from the table; the fields stay
	 * unset until it fills them.
	 */
	public StoredGpsFix() {
	}

	public StoredGpsFix(final Location location, final GpsRequestData gpsRequestData, int dependentWOLocalId) {
		_locationWrapper = new AndroidParcelSerializationContainer<Location>(location); 
		_gpsRequestData = gpsRequestData;
		// The stored time is when this object was made, taken from CurrentTimeProvider, not the
		// fix time inside the Location.
		_timestamp = CurrentTimeProvider.currentLocalTime();
		_dependentWOLocalId = dependentWOLocalId;
	}	

	public GpsRequestData getGpsRequestData(){
		return _gpsRequestData;
	}

	public Location getLocation(){
		return _locationWrapper.getData();
	}	
	
	public long getTimestamp(){
		return this._timestamp;
	}		
	
}
