/*
 * Static entry points that hand work to other apps through implicit intents: mail, maps, dialer,
 * app store, browser, system settings, and a receipt app reached through a custom URI scheme.
 * Every launch funnels into startActivityWithCheck, which turns a missing handler into an alert
 * with a caller-chosen message. All ACTION_VIEW launches pass through one overload that also adds
 * intent flags. Remote attachments may first need a background lookup through a Hilt-provided
 * DocumentContentService before their URL is opened. OpenUrlInBrowserAction wraps URL opening as a
 * parcelable activity action.
 */
package com.mibetro.common.ui.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.ui.customfields.UrlConfirmationDialog;
import com.mibetro.corrigonet.ui.document.DocumentUrl;
import com.mibetro.enterprise.R;

import mibetro.enterprise.shared.document.content.domain.DocumentContentService;
import mibetro.enterprise.shared.document.content.domain.entity.DocumentReference;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import timber.log.Timber;

public class StartExternalActivityHelper {

    private static final String TAG = "StartExternalActivityHelper";
    private static final String SUPPORT_URL = "https://support.example/s/article/mobile-app-guide-android";

    /**
     * Lets static code, which Hilt cannot inject, pull DocumentContentService from the singleton
     * component.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface StartExternalActivityHelperEntryPoint {
        DocumentContentService provideDocumentContentService();
    }

    /**
     * Looked up on each call from the application-level component; the context only serves to
     * reach the application.
     */
    private static DocumentContentService getDocumentContentService(@NonNull Context androidContext) {
        StartExternalActivityHelperEntryPoint hiltEntryPoint = EntryPointAccessors.fromApplication(androidContext, StartExternalActivityHelperEntryPoint.class);
        return hiltEntryPoint.provideDocumentContentService();
    }

    private static void startActivityWithCheck(MibetroUiContext uiContext, Intent intent, LS errorStringResId) {
        // A missing handler surfaces as ActivityNotFoundException, which becomes an alert; any
        // other exception propagates to the caller.
        try {
            uiContext.startActivityWithoutRequestCode(intent);
        } catch (ActivityNotFoundException ex) {
            uiContext.alert(errorStringResId);
        }
    }

    public static void showSendMail(MibetroUiContext uiContext, String emailAddr) {
        startActivityWithChooser(uiContext, IntentHelper.createSendEmailIntent(emailAddr), uiContext.getStringFromResId(R.string.send_chooser_title));
    }

    /**
     * Unlike showSendMail, this uses no chooser and reports the mail-specific error if nothing can
     * handle the send intent.
     */
    public static void showSendLog(MibetroUiContext uiContext, String emailAddr, String attachTitle, String text, Uri attachUri) {
        Intent intent = IntentHelper.createSendFileIntent(attachTitle, "text/plain", attachUri);
        // EXTRA_EMAIL takes a String array, hence the single-element array.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ emailAddr });
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivityWithCheck(uiContext, intent, LS.fromResId(R.string.no_mail_client_found));
    }

    public static void showSendEmailToSupport(MibetroUiContext uiContext) {
        String emailAddr = "support@helpdesk.example";
        startActivityWithChooser(uiContext, IntentHelper.createSendEmailIntent(emailAddr), uiContext.getStringFromResId(R.string.send_chooser_title));
    }

    public static void startActivityWithChooser(MibetroUiContext uiContext, Intent intent, String title) {
        // The chooser wraps the intent, so the missing-handler check applies to launching the
        // chooser itself.
        final Intent chooserIntent = Intent.createChooser(intent, title);
        startActivityWithCheck(uiContext, chooserIntent);
    }

    private static void startActivityWithCheck(MibetroUiContext uiContext, Intent intent) {
        startActivityWithCheck(uiContext, intent, LS.fromResId(R.string.no_external_application_found));
    }

    public static void showLocationSourceSettings(MibetroUiContext uiContext) {
        startActivityWithCheck(uiContext, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static void showCoordinatesOnMap(MibetroUiContext uiContext, LS title, double lat, double lon) {
        final String titleStr = uiContext.getString(title);
        // For example, lat 48.1, lon 11.5 and title Depot give geo:48.1,11.5?q=48.1,11.5(Depot),
        // with the query value encoded by appendQueryParameter. An empty title drops the
        // parenthesised label.
        final String latLongFromStr = String.valueOf(lat) + ',' + lon;
        final String queryStr = StringTools.isEmpty(titleStr) ? latLongFromStr : latLongFromStr + "(" + titleStr + ")";
        final Uri mapUri = Uri.parse("geo:" + latLongFromStr).buildUpon().appendQueryParameter("q", queryStr).build();
        startActionViewWithCheck(uiContext, mapUri);
    }

    public static void showAddressOnMap(MibetroUiContext uiContext, String addressText) {
        // Newlines become commas so a multi-line address fits in one query value; an empty result
        // opens nothing and shows no alert.
        final String preparedAddress = prepareAddressForGoogleMaps(addressText);
        if (StringTools.isEmpty(preparedAddress)) {
            return;
        }
        // A 0,0 position with a q query asks the map app to search for the address text instead of
        // centring on coordinates.
        final Uri mapUri = Uri.parse("geo:0,0").buildUpon().appendQueryParameter("q", preparedAddress).build();
        startActionViewWithCheck(uiContext, mapUri);
    }

    public static void showRouteOnMap(MibetroUiContext uiContext, String addressText) {
        final String preparedAddress = prepareAddressForGoogleMaps(addressText);
        if (StringTools.isEmpty(preparedAddress)) {
            return;
        }
        // daddr sets only the route destination; no start point is given.
        final Uri mapUri = Uri.parse("https://maps.google.com/maps").buildUpon().appendQueryParameter("daddr", preparedAddress).build();
        startActionViewWithCheck(uiContext, mapUri);
    }

    private static String prepareAddressForGoogleMaps(String addressText) {
        return StringTools.replaceNewLinesWithCommas(addressText);
    }

    public static void showLocalAttachment(MibetroUiContext uiContext, Uri attachUri) {
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI, which it
        // could not open otherwise.
        startActionViewWithCheck(uiContext, attachUri, LS.fromResId(R.string.cant_open_attachment), Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * @param uiContext to extract current context
     * @param documentUrl to show
     */
    public static void showRemoteAttachmentInBrowser(final MibetroUiContext uiContext, @NonNull final DocumentUrl documentUrl) {
        // There are three paths: an empty URL alerts, a URL without a document reference opens its
        // temporary URL at once, and one with a reference first fetches its external URL in a
        // task.
        if (documentUrl.isEmpty()) {
            uiContext.alert(R.string.wrong_data_message);
            return;
        }

        if (documentUrl.isDocRefEmpty()) {
            executeShowRemoteAttachmentInBrowser(uiContext, documentUrl.getDocTempUrlOrThrow(uiContext.getMibetroContext().getClient()));

        } else {
            uiContext.executeTask(new MibetroAsyncTask<MibetroUiContext, String>(AsyncTaskKind.LOAD) {
                @Override
                public String makeBackgroundJob() throws Exception {
                    // The blocking fetch runs in the task's background job, and handleResult then
                    // opens the returned URL with the context it is given.
                    return getDocumentContentService(getContext().getAndroidContext()).fetchDocumentExternalUrlBlocking(new DocumentReference(documentUrl.getDocRefOrThrow())).getValue();
                }

                @Override
                public void handleResult(String result, MibetroUiContext context) {
                    executeShowRemoteAttachmentInBrowser(context, result);
                }
            });
        }
    }

    private static void executeShowRemoteAttachmentInBrowser(final MibetroUiContext uiContext, String attachUrl) {
        final Uri attachUri = Uri.parse(attachUrl);
        // A relative or scheme-less URL is rejected before any intent is built.
        if (!attachUri.isAbsolute()) {
            uiContext.alert(R.string.cant_open_attachment);

        } else if (uiContext.getMibetroContext().getSession().isDocSecureDownloadEnabled()) {
            showUrlInBrowser(uiContext, attachUrl);

        /* just open url here */
        } else {
            startActionViewWithCheck(uiContext, attachUrl, LS.fromResId(R.string.cant_open_attachment));
        }
    }

    public static void showUrlInBrowser(MibetroUiContext uiContext, String url) {
        startActionViewWithCheck(uiContext, url);
    }

    public static void showAppInPlayStore(MibetroUiContext uiContext, String appPackage) {
        final Uri storeUri = Uri.parse("market://details")
                .buildUpon()
                .appendQueryParameter("id", appPackage)
                .build();
        startActionViewWithCheck(uiContext, storeUri, LS.fromResId(R.string.no_play_app_found), 0);
    }

    public static void startAbukaiApp(MibetroUiContext uiContext, String workOrderId) {
        // Opens a receipt app through its own URI scheme, passing the work order id and fixed
        // values as query parameters. The 0 flags add nothing to the intent.
        final Uri storeUri = Uri.parse("abukaiexpenses://")
                .buildUpon()
                .appendQueryParameter("cf_workorder", workOrderId)
                .appendQueryParameter("url_action", "addreceipt")
                .appendQueryParameter("source", "mibetro")
                .appendQueryParameter("api_key", "YOUR_ABUKAI_API_KEY")
                .build();
        startActionViewWithCheck(uiContext, storeUri, LS.fromResId(R.string.failed_to_open_abukai), 0);
    }

    public static void showPhoneNumber(MibetroUiContext uiContext, String phoneNumber) {
        // A tel: URI with ACTION_VIEW opens a dialer with the number filled in; it does not place
        // the call.
        startActionViewWithCheck(uiContext, Uri.parse("tel:" + phoneNumber));
    }

    private static void startActionViewWithCheck(MibetroUiContext uiContext, String uriStr) {
        startActionViewWithCheck(uiContext, uriStr, LS.fromResId(R.string.no_external_application_found));
    }

    /**
     * The string overloads log the raw URL, then parse it and delegate to the Uri form with no
     * extra flags.
     */
    private static void startActionViewWithCheck(MibetroUiContext uiContext, String uriStr, LS errorStringResId) {
        Timber.d("URL = %s", uriStr);
        startActionViewWithCheck(uiContext, Uri.parse(uriStr), errorStringResId, 0);
    }

    private static void startActionViewWithCheck(MibetroUiContext uiContext, Uri uri) {
        startActionViewWithCheck(uiContext, uri, LS.fromResId(R.string.no_external_application_found), 0);
    }

    /**
     * Every ACTION_VIEW launch ends here; a flags value of 0 leaves the intent unchanged.
     */
    private static void startActionViewWithCheck(MibetroUiContext uiContext, Uri uri, LS errorStringResId, int flags) {
        Timber.d("Uri = %s", uri);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(flags);
        startActivityWithCheck(uiContext, intent, errorStringResId);
    }

    public static void showHelpInfoInBrowser(MibetroUiContext uiContext) {
        showUrlInBrowser(uiContext, SUPPORT_URL);
    }

    /**
     * Activity action that opens a URL, either directly or after a confirmation dialog, and can be
     * written to and restored from a parcel.
     */
    public static class OpenUrlInBrowserAction<ActivityT extends MibetroUiContext> extends SimpleActivityAction<ActivityT> {

        private final boolean _showConfirmationDialog;
        private final String _url;

        public OpenUrlInBrowserAction(String url, boolean showConfirmationDialog) {
            _url = url;
            _showConfirmationDialog = showConfirmationDialog;
        }

        /**
         * Fields are read in the order writeToParcel writes them, after the superclass state.
         * Changing either order would misread a restored action.
         */
        private OpenUrlInBrowserAction(ParcelReader parcelReader) {
            super(parcelReader);
            _url = parcelReader.readString();
            _showConfirmationDialog = parcelReader.readBool();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeString(_url);
            parcelWriter.writeBool(_showConfirmationDialog);
        }

        @Override
        public void onAction(ActivityT activity) {
            if (_showConfirmationDialog) {
                activity.showDialog(new UrlConfirmationDialog(_url));
            } else {
                showUrlInBrowser(activity, _url);
            }
        }
    }
}
