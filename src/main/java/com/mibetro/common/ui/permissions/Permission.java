/*
 * Describes one runtime permission group the app can ask for. It holds the Android permission
 * names, the request code used both for the system prompt and for the settings screen, a rationale
 * message and a permission-required message, and a preferences key. The three constants are the
 * only instances made in code; the parcel constructor creates new objects rather than returning
 * the constants. isGranted checks every listed name against the given Context.
 */
package com.mibetro.common.ui.permissions;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.ui.RequestCodes;

public class Permission implements MibetroParcelable {
    /**
     * Distinct strings per permission, exposed through getPreferencesKey.
     */
    private final static String CAMERA_PREF_KEY = "CAMERA";
    private final static String LOCATION_PREF_KEY = "LOCATION";
    private final static String RECORD_AUDIO_PREF_KEY = "RECORD_AUDIO";

    public final static Permission CAMERA = new Permission(
            new String[]{Manifest.permission.CAMERA},
            RequestCodes.CAMERA_PERMISSION,
            LS.fromResId(2131820796),
            LS.fromResId(2131820797),
            CAMERA_PREF_KEY);

    public final static Permission RECORD_AUDIO = new Permission(
            new String[]{Manifest.permission.RECORD_AUDIO},
            RequestCodes.RECORD_AUDIO_PERMISSION,
            LS.fromResId(2131820818),
            LS.fromResId(2131820819),
            RECORD_AUDIO_PREF_KEY);

    /**
     * Coarse and fine location share one request code, so both are asked for in one prompt, and
     * isGranted is true only when both are held.
     */
    public final static Permission LOCATION = new Permission(
            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION },
            RequestCodes.LOCATION_PERMISSION,
            LS.fromResId(2131820814),
            LS.fromResId(2131820815),
            LOCATION_PREF_KEY);


    private final String[] _permissions;
    private final int _requestCode;
    private final LS _requestPermissionMsg;
    private final LS _permissionRequiredMsg;
    private final String _preferencesKey;

    private Permission(String[] permissionNames, int requestCode, LS requestPermissionMsg,
                       LS permissionRequiredMsg, String preferencesKey) {
        _permissions = permissionNames;
        _requestCode = requestCode;
        _requestPermissionMsg = requestPermissionMsg;
        _permissionRequiredMsg = permissionRequiredMsg;
        _preferencesKey = preferencesKey;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one order without
     * the other breaks every restored Permission.
     */
    private Permission(ParcelReader reader) {
        _permissions = reader.readStringArray();
        _requestCode = reader.readInt();
        // The messages travel as Serializable, so each must be cast back to LS.
        _requestPermissionMsg = (LS) reader.readSerializable();
        _permissionRequiredMsg = (LS) reader.readSerializable();
        _preferencesKey = reader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeStringArray(_permissions);
        writer.writeInt(_requestCode);
        writer.writeSerializable(_requestPermissionMsg);
        writer.writeSerializable(_permissionRequiredMsg);
        writer.writeString(_preferencesKey);
    }

    public String[] getPermissions() {
        return _permissions;
    }

    public int getRequestCode() {
        return _requestCode;
    }

    public LS getRequestPermissionMsg() {
        return _requestPermissionMsg;
    }

    public LS getPermissionRequiredMsg() {
        return _permissionRequiredMsg;
    }

    public String getPreferencesKey() {
        return _preferencesKey;
    }

    /**
     * checkSelfPermission on Context exists from API 23, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    public boolean isGranted(Context context) {
        // Fails on the first name not granted; with an empty array the loop is skipped and the
        // result is true.
        for (String permission : _permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
