/*
 * Keeps the legal-documents acceptance state in preferences and builds the document addresses.
 * Acceptance is stored as a time value where 0 means not accepted, and the checkbox-hidden flag
 * only counts while acceptance holds. Document URLs take a fixed base plus country and language
 * tags looked up from the stored format and language locale ids.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.MibetroLocaleRegistry;
import com.mibetro.corrigonet.preferences.PrefManager;

import okhttp3.HttpUrl;

@SuppressWarnings("WeakerAccess")
public final class LegalDocsHelper {

    public static final String SUPPORT_EMAIL = "support@vendor.example";

    private LegalDocsHelper() {
    }

    public static boolean isLegalDocsAccepted(MibetroContext mibetroContext) {
        PrefManager prefManager = mibetroContext.getPrefManager();
        // Any nonzero stored time counts as accepted.
        return prefManager.getLegalDocsAcceptedDateTimeUtc() != 0L;
    }

    public static void setIsLegalDocsAccepted(MibetroContext mibetroContext, boolean isAccepted) {
        PrefManager prefManager = mibetroContext.getPrefManager();
        if (isAccepted) {
            // Keeps the first acceptance time; accepting again does not overwrite it.
            if (prefManager.getLegalDocsAcceptedDateTimeUtc() == 0L) {
                prefManager.setLegalDocsAcceptedDateTimeUtc(CurrentTimeProvider.currentLocalTime());
            }
        } else {
            // Revoking clears the time and resets the hidden flag, so the checkbox is shown again.
            prefManager.setLegalDocsAcceptedDateTimeUtc(0L);
            prefManager.setIsLegalDocsAcceptedCheckboxHidden(false);
        }
    }

    public static boolean isLegalDocsAcceptedCheckboxHidden(MibetroContext mibetroContext) {
        // Hidden only when the flag is set and acceptance still holds; a flag left set after
        // revoking reads as not hidden.
        return mibetroContext.getPrefManager().isLegalDocsAcceptedCheckboxHidden() &&
                isLegalDocsAccepted(mibetroContext);
    }

    public static void setIsLegalDocsAcceptedCheckboxHidden(MibetroContext context, boolean doHide) {
        // Ignored while not accepted, so the checkbox cannot be hidden before acceptance.
        if (isLegalDocsAccepted(context)) {
            context.getPrefManager().setIsLegalDocsAcceptedCheckboxHidden(doHide);
        }
    }

    /**
     * Gets the same locale and mobile query parameters as the privacy policy address, since both
     * go through getLegalDocUrl.
     */
    public static String getTermsOfUseUrl(MibetroContext mibetroContext) {
        final String baseUrl = "https://www.vendor.example/legal-agreements/eula-end-user-license-agreement/";
        return getLegalDocUrl(mibetroContext, baseUrl);
    }

    public static String getPrivacyPolicyUrl(MibetroContext mibetroContext) {
        final String baseUrl = "https://www.vendor.example/en/privacy-statement";
        return getLegalDocUrl(mibetroContext, baseUrl);
    }

    private static String getLegalDocUrl(MibetroContext mibetroContext, String baseUrl) {
        final HttpUrl urlObj = HttpUrl.parse(baseUrl);
        // HttpUrl.parse returns null for a string it cannot read as an http or https URL.
        if (urlObj == null) {
            throw new RuntimeException("LegalDocsHelper.getLegalDocUrl: baseUrl is null.");
        }
        final HttpUrl.Builder builder = urlObj.newBuilder();
        final MibetroLocaleRegistry localeRegistry = MibetroLocaleRegistry.getInstance();
        final PrefManager prefManager = mibetroContext.getPrefManager();
        final String countryTag = localeRegistry.getLegalDocsCountryTag(
                prefManager.getFormatLocaleId());
        // Empty tags are left out: with country tag C and language tag L the result is the base
        // followed by ?country=C&lang=L&ismobile=1, and with neither tag only ?ismobile=1 is
        // added.
        if (!StringTools.isEmpty(countryTag)) {
            builder.addQueryParameter("country", countryTag);
        }
        final String languageTag = localeRegistry.getLegalDocsLanguageTag(
                prefManager.getLanguageLocaleId());
        if (!StringTools.isEmpty(languageTag)) {
            builder.addQueryParameter("lang", languageTag);
        }
        builder.addQueryParameter("ismobile", "1");
        return builder.toString();
    }
}
