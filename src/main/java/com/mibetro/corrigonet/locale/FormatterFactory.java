/*
 * Picks the Formatter implementation for a format locale id. The id is resolved through the locale
 * registry to a tag or a default; language code "en" yields an EnFormatter and any other language
 * the base Formatter, both given the same context and id.
 */
package com.mibetro.corrigonet.locale;

import com.mibetro.common.Tools;
import com.mibetro.corrigonet.MibetroContext;

public class FormatterFactory {

    private FormatterFactory() {
    }

    public static Formatter createFormatter(final MibetroContext context, final int formatLocaleId) {
        Formatter formatter;
        final MibetroLocaleRegistry localeRegistry = MibetroLocaleRegistry.getInstance();
        final String formatLocaleTag = localeRegistry.getFormatLocaleTagOrDefault(formatLocaleId);
        final String languageCode = Tools.getLanguageCodeFromLocaleTag(formatLocaleTag);
        if ("en".equals(languageCode)) {
            formatter = new EnFormatter(context, formatLocaleId);
        }
        else {
            formatter = new Formatter(context, formatLocaleId);
        }
        return formatter;
    }
}
