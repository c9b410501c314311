/*
 * Stores a server alert about an asset and turns it into ways of opening that asset. The deep-link
 * intent is used when the alert's notification is tapped, and the parcelable action is used from
 * inside the app. The generic parts of alert handling come from BaseServerAlert; this class
 * supplies the typed id, the actor type and the title built from the asset id.
 */
package com.mibetro.corrigonet.alert;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.corrigonet.deeplink.DeeplinkActivity;
import com.mibetro.corrigonet.ui.asset.AssetDetailsVersionHelper;
import com.mibetro.enterprise.R;
import com.j256.ormlite.table.DatabaseTable;

import mibetro.enterprise.database.orm.table.state.ActorType;
import mibetro.enterprise.shared.deeplink.platform.DeeplinkUriBuilder;

@DatabaseTable
public class AssetAlert extends BaseServerAlert<AssetAlert> {

    /**
     * The persistence layer creates rows through this no-argument constructor.
     */
    public AssetAlert() {
    }

    public AssetAlert(int alertId, ServerAlertReason reason, LS title, String text, int assetId) {
        // Marks the actor as an asset and derives the notification title from the asset id.
        super(
            alertId, reason, title, text, ActorType.ASSET, assetId,
            LS.fromResId(R.string.alert_asset_title, LS.formatInteger(assetId)));
    }

    @Override
    public AlertId<AssetAlert> getIdImpl(int id) {
        return new AlertId<>(id, AssetAlert.class);
    }

    @Override
    public PendingIntent getPendingIntentImpl(Context context, int assetId) {
        // NEW_TASK is required because the intent can start from a notification outside any
        // activity. The data URI carries the asset id, so different assets yield distinct
        // PendingIntents even though they share request code 0.
        Intent intent = new Intent(context, DeeplinkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(DeeplinkUriBuilder.buildInternal("asset", assetId));
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public ParcelableActivityAction<MibetroUiContext> getShowDetailsActionImpl(int assetId) {
        return new ShowAssetDetailsAction(assetId);
    }

    public static class ShowAssetDetailsAction extends SimpleActivityAction<MibetroUiContext> {
        private final int _assetId;

        public ShowAssetDetailsAction(int assetId) {
            _assetId = assetId;
        }

        /**
         * Reads the base state first and then the asset id, mirroring the order in writeToParcel.
         */
        public ShowAssetDetailsAction(ParcelReader parcel) {
            super(parcel);
            _assetId = parcel.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter parcel) {
            super.writeToParcel(parcel);
            parcel.writeInt(_assetId);
        }

        @Override
        public void onAction(MibetroUiContext activity) {
            AssetDetailsVersionHelper.showAssetDetails(activity, _assetId);
        }
    }
}
