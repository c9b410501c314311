/*
 * Maps numeric locale ids to locale tags, and to the short language or country tags used for legal
 * documents. It keeps two independent tables: one for the UI language and one for formatting. The
 * static block indexes both arrays by id into hash maps when the class loads. Lookups by id go
 * through the maps, while the search from a java Locale to an id walks the arrays in order.
 * Unknown ids give null from the plain getters and fall back to the en-US id in the OrDefault and
 * default-id methods. The shown methods only read this static state.
 */
package com.mibetro.corrigonet.locale;

import com.mibetro.common.Tools;
import com.mibetro.common.utils.tools.StringTools;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class MibetroLocaleRegistry {
    private static final String TAG = "MibetroLocaleRegistry";
    /**
     * Fallback id used whenever no match is found; it is present in both tables, so fallbacks
     * always resolve to a tag.
     */
    public static final int EN_US_LOCALE_ID = 1033;

    /**
     * Format table. Order matters to getDefaultFormatLocaleId, because the first exact tag match
     * and then the first same-language entry win. For example, a Spanish locale from a country not
     * listed here resolves to es-ES, the first es entry. Country tags for legal documents can
     * repeat, as with us for both en-US and es-US.
     */
    private static final FormatLocaleDescriptor[] _formatLocaleDescriptors = new FormatLocaleDescriptor[] {
            // @formatter:off
            new FormatLocaleDescriptor(14337, "ar-AE", "ae"),
            new FormatLocaleDescriptor(15361, "ar-BH", "bh"),
            new FormatLocaleDescriptor(5121, "ar-DZ", "dz"),
            new FormatLocaleDescriptor(3073, "ar-EG", "eg"),
            new FormatLocaleDescriptor(11265, "ar-JO", "jo"),
            new FormatLocaleDescriptor(13313, "ar-KW", "kw"),
            new FormatLocaleDescriptor(12289, "ar-LB", "lb"),
            new FormatLocaleDescriptor(6145, "ar-MA", "ma"),
            new FormatLocaleDescriptor(8193, "ar-OM", "om"),
            new FormatLocaleDescriptor(16385, "ar-QA", "qa"),
            new FormatLocaleDescriptor(1025, "ar-SA", "sa"),
            new FormatLocaleDescriptor(7169, "ar-TN", "tn"),
            new FormatLocaleDescriptor(30764, "az-Latn", "az"),
            new FormatLocaleDescriptor(1026, "bg-BG", "bg"),
            new FormatLocaleDescriptor(2117, "bn-BD", "bd"),
            new FormatLocaleDescriptor(1029, "cs-CZ", "cz"),
            new FormatLocaleDescriptor(1030, "da-DK", "dk"),
            new FormatLocaleDescriptor(1031, "de-DE", "de"),
            new FormatLocaleDescriptor(3079, "de-AT", "at"),
            new FormatLocaleDescriptor(2055, "de-CH", "ch"),
            new FormatLocaleDescriptor(4103, "de-LU", "lu"),
            new FormatLocaleDescriptor(1032, "el-GR", "gr"),
            new FormatLocaleDescriptor(1033, "en-US", "us"),
            new FormatLocaleDescriptor(3081, "en-AU", "au"),
            new FormatLocaleDescriptor(4105, "en-CA", "ca"),
            new FormatLocaleDescriptor(2057, "en-GB", "gb"),
            new FormatLocaleDescriptor(6153, "en-IE", "ie"),
            new FormatLocaleDescriptor(16393, "en-IN", "in"),
            new FormatLocaleDescriptor(17417, "en-MY", "my"),
            new FormatLocaleDescriptor(5129, "en-NZ", "nz"),
            new FormatLocaleDescriptor(13321, "en-PH", "ph"),
            new FormatLocaleDescriptor(18441, "en-SG", "sg"),
            new FormatLocaleDescriptor(7177, "en-ZA", "za"),
            new FormatLocaleDescriptor(3082, "es-ES", "es"),
            new FormatLocaleDescriptor(11274, "es-AR", "ar"),
            new FormatLocaleDescriptor(13322, "es-CL", "cl"),
            new FormatLocaleDescriptor(9226, "es-CO", "co"),
            new FormatLocaleDescriptor(5130, "es-CR", "cr"),
            new FormatLocaleDescriptor(12298, "es-EC", "ec"),
            new FormatLocaleDescriptor(2058, "es-MX", "mx"),
            new FormatLocaleDescriptor(10250, "es-PE", "pe"),
            new FormatLocaleDescriptor(20490, "es-PR", "pr"),
            new FormatLocaleDescriptor(21514, "es-US", "us"),
            new FormatLocaleDescriptor(14346, "es-UY", "uy"),
            new FormatLocaleDescriptor(8202, "es-VE", "ve"),
            new FormatLocaleDescriptor(1035, "fi-FI", "fi"),
            new FormatLocaleDescriptor(1036, "fr-FR", "fr"),
            new FormatLocaleDescriptor(3084, "fr-CA", "ca"),
            new FormatLocaleDescriptor(4108, "fr-CH", "ch"),
            new FormatLocaleDescriptor(2060, "fr-BE", "be"),
            new FormatLocaleDescriptor(5132, "fr-LU", "lu"),
            new FormatLocaleDescriptor(6156, "fr-MC", "mc"),
            new FormatLocaleDescriptor(31848, "ha-Latn", "ng"),
            new FormatLocaleDescriptor(1128, "ha-Latn-NG", "ng"),
            new FormatLocaleDescriptor(1050, "hr-HR", "hr"),
            new FormatLocaleDescriptor(1038, "hu-HU", "hu"),
            new FormatLocaleDescriptor(1067, "hy-AM", "am"),
            new FormatLocaleDescriptor(1057, "id-ID", "id"),
            new FormatLocaleDescriptor(1040, "it-IT", "it"),
            new FormatLocaleDescriptor(1037, "iw-IL", "il"),
            new FormatLocaleDescriptor(1041, "ja-JP", "jp"),
            new FormatLocaleDescriptor(1087, "kk-KZ", "kz"),
            new FormatLocaleDescriptor(1107, "km-KH", "kh"),
            new FormatLocaleDescriptor(1042, "ko-KR", "kr"),
            new FormatLocaleDescriptor(1062, "lv-LV", "lv"),
            new FormatLocaleDescriptor(1086, "ms-MY", "my"),
            new FormatLocaleDescriptor(2110, "ms-BN", "bn"),
            new FormatLocaleDescriptor(1082, "mt-MT", "mt"),
            new FormatLocaleDescriptor(1109, "my-MM", "mm"),
            new FormatLocaleDescriptor(1043, "nl-NL", "nl"),
            new FormatLocaleDescriptor(2067, "nl-BE", "be"),
            new FormatLocaleDescriptor(2068, "nn-NO", "no"),
            new FormatLocaleDescriptor(1045, "pl-PL", "pl"),
            new FormatLocaleDescriptor(2070, "pt-PT", "pt"),
            new FormatLocaleDescriptor(1046, "pt-BR", "br"),
            new FormatLocaleDescriptor(1048, "ro-RO", "ro"),
            new FormatLocaleDescriptor(1049, "ru-RU", "ru"),
            new FormatLocaleDescriptor(1115, "si-LK", "lk"),
            new FormatLocaleDescriptor(1051, "sk-SK", "sk"),
            new FormatLocaleDescriptor(1060, "sl-SI", "si"),
            new FormatLocaleDescriptor(28698, "sr-Latn", "rs"),
            new FormatLocaleDescriptor(11290, "sr-Latn-ME", "me"),
            new FormatLocaleDescriptor(1053, "sv-SE", "se"),
            new FormatLocaleDescriptor(1089, "sw-KE", "ke"),
            new FormatLocaleDescriptor(1054, "th-TH", "th"),
            new FormatLocaleDescriptor(1055, "tr-TR", "tr"),
            new FormatLocaleDescriptor(1056, "ur-PK", "pk"),
            new FormatLocaleDescriptor(31811, "uz-Latn", "uz"),
            new FormatLocaleDescriptor(1066, "vi-VN", "vn"),
            new FormatLocaleDescriptor(2052, "zh-CN", "cn"),
            new FormatLocaleDescriptor(3076, "zh-HK", "hk"),
            new FormatLocaleDescriptor(5124, "zh-MO", "mo"),
            new FormatLocaleDescriptor(4100, "zh-SG", "sg"),
            new FormatLocaleDescriptor(1028, "zh-TW", "tw"),
            // @formatter:on
    };

    private static final Map<Integer, LanguageLocaleDescriptor> _languageLocaleIdDescriptorMap = new HashMap<>();
    private static final Map<Integer, FormatLocaleDescriptor> _formatLocaleIdDescriptorMap = new HashMap<>();

    /**
     * Created during class initialization before the language table below. This does no harm
     * because the class declares no constructor that reads the tables.
     */
    private static final MibetroLocaleRegistry _instance = new MibetroLocaleRegistry();
    /**
     * Kept in fields so getDefaultLanguageLocaleId can return these ids directly when choosing by
     * script. Note that the zh-TW language id here, 31748, differs from the zh-TW format id, 1028,
     * so language and format ids are not interchangeable.
     */
    private static LanguageLocaleDescriptor zhTwLanguageLocaleDescriptor = new LanguageLocaleDescriptor(31748, "zh-TW",
            "zh-hant");
    private static LanguageLocaleDescriptor zhCnLanguageLocaleDescriptor = new LanguageLocaleDescriptor(2052, "zh-CN",
            "zh-hans");

    /**
     * Language table. Several tags share one legal language tag, such as en for both en-US and
     * en-GB. Because zh-TW is listed before zh-CN, it wins any Chinese match decided by language
     * alone.
     */
    private static final LanguageLocaleDescriptor[] _languageLocaleDescriptors = new LanguageLocaleDescriptor[] {
            // @formatter:off
            new LanguageLocaleDescriptor(14337, "ar-AE", "ar"),
            new LanguageLocaleDescriptor(1031, "de-DE", "de"),
            new LanguageLocaleDescriptor(1033, "en-US", "en"),
            new LanguageLocaleDescriptor(2057, "en-GB", "en"),
            new LanguageLocaleDescriptor(3082, "es-ES", "es"),
            new LanguageLocaleDescriptor(2058, "es-MX", "es"),
            new LanguageLocaleDescriptor(1036, "fr-FR", "fr"),
            new LanguageLocaleDescriptor(3084, "fr-CA", "fr"),
            new LanguageLocaleDescriptor(1057, "in-ID", "id"),
            new LanguageLocaleDescriptor(1040, "it-IT", "it"),
            new LanguageLocaleDescriptor(1037, "iw-IL", "he"),
            new LanguageLocaleDescriptor(1041, "ja-JP", "ja"),
            new LanguageLocaleDescriptor(1042, "ko-KR", "ko"),
            new LanguageLocaleDescriptor(1086, "ms-MY", "ms"),
            new LanguageLocaleDescriptor(1043, "nl-NL", "nl"),
            new LanguageLocaleDescriptor(1045, "pl-PL", "pl"),
            new LanguageLocaleDescriptor(1046, "pt-BR", "pt"),
            new LanguageLocaleDescriptor(1049, "ru-RU", "ru"),
            new LanguageLocaleDescriptor(1054, "th-TH", "th"),
            new LanguageLocaleDescriptor(1055, "tr-TR", "tr"),
            new LanguageLocaleDescriptor(1066, "vi-VN", "vi"),
            zhTwLanguageLocaleDescriptor,
            zhCnLanguageLocaleDescriptor,
            // @formatter:on
    };

    static {

        // Runs after every static field initializer above, so both arrays are already filled. The
        // casts hold because each array contains only its own descriptor type. An id listed twice
        // would leave only the later entry in its map.
        for (LocaleDescriptor localeDescriptor : _languageLocaleDescriptors) {

            _languageLocaleIdDescriptorMap.put(localeDescriptor.getLocaleId(),
                    (LanguageLocaleDescriptor) localeDescriptor);
        }
        for (LocaleDescriptor localeDescriptor : _formatLocaleDescriptors) {
            {
                _formatLocaleIdDescriptorMap.put(localeDescriptor.getLocaleId(),
                        (FormatLocaleDescriptor) localeDescriptor);
            }
        }
    }

    public static MibetroLocaleRegistry getInstance() {
        return _instance;
    }

    /**
     * Known only means the id is in the format table. isFormatLocaleSupported additionally
     * requires that Tools.getLocaleByTag resolves the tag.
     */
    public boolean isFormatLocaleKnown(int localeId) {
        return _formatLocaleIdDescriptorMap.get(localeId) != null;
    }

    /**
     * Unlike the format table, there is no separate "known" check for languages. An id is
     * supported only if it is listed and its tag resolves to a non-null Locale; any exception
     * during resolution also counts as unsupported.
     */
    public boolean isLanguageLocaleSupported(int localeId) {
        LanguageLocaleDescriptor localeDescriptor = _languageLocaleIdDescriptorMap.get(localeId);
        if (localeDescriptor == null)
            return false;

        try {
            return Tools.getLocaleByTag(localeDescriptor.getLocaleTag()) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same rule as isLanguageLocaleSupported, applied to the format table.
     */
    public boolean isFormatLocaleSupported(int localeId) {
        FormatLocaleDescriptor localeDescriptor = _formatLocaleIdDescriptorMap.get(localeId);
        if (localeDescriptor == null)
            return false;

        try {
            return Tools.getLocaleByTag(localeDescriptor.getLocaleTag()) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null for an id not in the language table; callers wanting a guaranteed tag use the
     * OrDefault variant.
     */
    public String getLanguageLocaleTag(int localeId) {
        LanguageLocaleDescriptor localeDescriptor = _languageLocaleIdDescriptorMap.get(localeId);
        return localeDescriptor != null ? localeDescriptor.getLocaleTag() : null;
    }

    public String getFormatLocaleTag(int localeId) {
        FormatLocaleDescriptor localeDescriptor = _formatLocaleIdDescriptorMap.get(localeId);
        return localeDescriptor != null ? localeDescriptor.getLocaleTag() : null;
    }

    /**
     * An unknown id is logged and replaced by the en-US tag. Because 1033 is in the language
     * table, the result is never null.
     */
    public String getLanguageLocaleTagOrDefault(int localeId) {
        String localeTag = getLanguageLocaleTag(localeId);
        if (localeTag == null) {
            Timber.e("Unsupported language locale with ID = %s", localeId);
            localeTag = getLanguageLocaleTag(EN_US_LOCALE_ID);
        }
        return localeTag;
    }

    /**
     * Same fallback on the format table, where 1033 is also listed, so the result is never null.
     */
    public String getFormatLocaleTagOrDefault(int localeId) {
        String localeTag = getFormatLocaleTag(localeId);
        if (localeTag == null) {
            Timber.e("Unsupported format locale with ID = %s", localeId);
            localeTag = getFormatLocaleTag(EN_US_LOCALE_ID);
        }
        return localeTag;
    }

    /**
     * Chinese is checked before the generic search because both Chinese entries share language zh,
     * and the search would stop at whichever comes first. Only the Hant and Hans scripts return
     * early; any other script falls through to the search.
     */
    public int getDefaultLanguageLocaleId(Locale acceptableLocale) {

        // Chinese should be further split based on the script
        if ("zh".equals(acceptableLocale.getLanguage())) {
            String script = Tools.getLocaleScript(acceptableLocale);
            if ("Hant".equals(script)) {
                return zhTwLanguageLocaleDescriptor.getLocaleId();
            } else if ("Hans".equals(script)) {
                return zhCnLanguageLocaleDescriptor.getLocaleId();
            }
        }

        int result = getDefaultLocaleId(_languageLocaleDescriptors, acceptableLocale);
        // The chosen id is also tested against the platform. If its tag cannot be resolved, en-US
        // is used instead, even when a table match was found.
        return isLanguageLocaleSupported(result) ? result : EN_US_LOCALE_ID;
    }

    public int getDefaultFormatLocaleId(Locale acceptableLocale) {
        int result = getDefaultLocaleId(_formatLocaleDescriptors, acceptableLocale);
        return isFormatLocaleSupported(result) ? result : EN_US_LOCALE_ID;
    }

    /**
     * Two passes over the given array, first for an exact tag match and then for the language code
     * alone. For example, if Tools.getLocaleTag gives fr-BE, the format table matches 2060
     * exactly. The language table has no fr-BE, so it falls to the first fr entry, fr-FR, with id
     * 1036.
     */
    private int getDefaultLocaleId(LocaleDescriptor[] localeDescriptors, Locale acceptableLocale) {

        String globalLocaleTag = Tools.getLocaleTag(acceptableLocale);

        for (LocaleDescriptor localeDescriptor : localeDescriptors) {
            if (localeDescriptor.getLocaleTag().equals(globalLocaleTag)) {
                return localeDescriptor.getLocaleId();
            }
        }

        // The language code taken from each entry's tag must not be null, since equals is called
        // on it.
        String globalLocaleLanguage = acceptableLocale.getLanguage();

        for (LocaleDescriptor localeDescriptor : localeDescriptors) {
            String mibetroLocaleTag = localeDescriptor.getLocaleTag();
            String mibetroLocaleLanguage = Tools.getLanguageCodeFromLocaleTag(mibetroLocaleTag);
            if (mibetroLocaleLanguage.equals(globalLocaleLanguage)) {
                return localeDescriptor.getLocaleId();
            }
        }

        // Reached only when neither pass matches, such as a language absent from the array.
        return EN_US_LOCALE_ID;
    }

    /**
     * Prefers a non-empty given name, then the language tag for the id, and otherwise returns an
     * empty string.
     */
    public String getLanguageLocaleNameOrTag(String localeName, int localeId) {
        if (!StringTools.isEmpty(localeName)) {
            return localeName;
        }

        String localeTag = getLanguageLocaleTag(localeId);
        if (!StringTools.isEmpty(localeTag)) {
            return localeTag;
        }

        return "";
    }

    /**
     * Same order as getLanguageLocaleNameOrTag, but falls back to the format table.
     */
    public String getFormatLocaleNameOrTag(String localeName, int localeId) {
        if (!StringTools.isEmpty(localeName)) {
            return localeName;
        }

        String localeTag = getFormatLocaleTag(localeId);
        if (!StringTools.isEmpty(localeTag)) {
            return localeTag;
        }

        return "";
    }

    /**
     * Looks up the language table, so localeId must be a language id; returns null when the id is
     * not listed.
     */
    public String getLegalDocsLanguageTag(int localeId) {
        LanguageLocaleDescriptor localeDescriptor = _languageLocaleIdDescriptorMap.get(localeId);
        return localeDescriptor != null ? localeDescriptor.getLegalDocsLanguageTag() : null;
    }

    /**
     * Looks up the format table, so localeId must be a format id, not a language id; returns null
     * when the id is not listed.
     */
    public String getLegalDocsCountryTag(int localeId) {
        FormatLocaleDescriptor localeDescriptor = _formatLocaleIdDescriptorMap.get(localeId);
        return localeDescriptor != null ? localeDescriptor.getLegalDocsCountryTag() : null;
    }

    /**
     * Common base for both table entries, holding the id used as the map key and the tag matched
     * against java Locales; both fields are final.
     */
    public static abstract class LocaleDescriptor {
        private final int _localeId;
        private final String _localeTag;

        public LocaleDescriptor(int localeId, String localeTag) {
            _localeId = localeId;
            _localeTag = localeTag;
        }

        public int getLocaleId() {
            return _localeId;
        }

        public String getLocaleTag() {
            return _localeTag;
        }
    }

    public static class LanguageLocaleDescriptor extends LocaleDescriptor {
        private final String _legalDocsLanguageTag;

        public LanguageLocaleDescriptor(int localeId, String localeTag, String legalDocsLanguageTag) {
            super(localeId, localeTag);

            _legalDocsLanguageTag = legalDocsLanguageTag;
        }

        public String getLegalDocsLanguageTag() {
            return _legalDocsLanguageTag;
        }
    }

    public static class FormatLocaleDescriptor extends LocaleDescriptor {
        private final String _legalDocsCountryTag;

        public FormatLocaleDescriptor(int localeId, String localeTag, String legalDocsCountryTag) {
            super(localeId, localeTag);

            _legalDocsCountryTag = legalDocsCountryTag;
        }

        public String getLegalDocsCountryTag() {
            return _legalDocsCountryTag;
        }
    }

}
