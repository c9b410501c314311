/*
 * Localized text backed by an Android string resource whose "{n}" placeholders are filled from
 * String or LS replacements when it is rendered with a Context. Rendering resolves the resource,
 * formats it through StringFormatter, then passes the result through the application context's
 * term substitution. Equality and hashing use the resource id and the replacements.
 */
package com.mibetro.common.localization;

import android.content.Context;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;

import java.io.Serializable;

class LSResource extends LS {
    private static final long serialVersionUID = 1397174893046551841L;
    private final int _stringResId;
    private final Serializable[] _replacements;

    /**
     * Any parameter of the array must be a string or LS instance.
     */
    public LSResource(int stringResId, Serializable... replacements) {
        // Rejects replacement types other than String and LS when the object is built, so a bad
        // argument fails here rather than later at render time.
        StringFormatter.checkReplacements(replacements);
        _stringResId = stringResId;
        _replacements = replacements;
    }

    @Override
    public String toString(Context context) {
        final String formatString = getFormatString(context);
        final String formattedString = StringFormatter.formatString(context, formatString, _replacements);

        // Empty output is returned as is, which skips the application context lookup and term
        // substitution.
        if (StringTools.isEmpty(formattedString)) {
            return formattedString;
        }
        // The application context must be a MibetroContext, or this cast throws
        // ClassCastException.
        final BaseContext baseContext = (MibetroContext) context.getApplicationContext();

        // With the show-localized-strings preference on, matching terms are highlighted and the
        // text is wrapped in brackets before substitution, e.g. Save becomes [Save], so
        // resource-backed text stands out on screen.
        return baseContext.substituteTerms(baseContext.getPrefManager().isShowLocalizedStrings()
                ? '[' + baseContext.highlightMatchingTerms(formattedString) + ']'
                : formattedString);
    }

    private String getFormatString(Context context) {
        return context.getString(_stringResId);
    }

    @Override
    public String toDebugString() {
        final StringBuilder sb = new StringBuilder();
        sb.append('(')
                .append("ResId=")
                .append(_stringResId);

        // Replacements are listed only when present, so a resource with none prints as (ResId=N).
        if (_replacements.length > 0) {
            sb.append(", ")
                    .append(StringFormatter.convertReplacementsToDebugString(_replacements));
        }
        sb.append(')');

        return sb.toString();
    }

    @Override
    public boolean isEmpty(Context context) {
        // Emptiness is judged on the fully rendered text, so the result depends on formatting and
        // term substitution, not only on the resource.
        final String text = toString(context);
        return StringTools.isEmpty(text);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LSResource)) {
            return false;
        }
        // Two instances match only when the ids match, the replacement counts match, and each
        // replacement equals its counterpart at the same position.
        boolean equals = _stringResId == ((LSResource) o)._stringResId
                && _replacements.length == ((LSResource) o)._replacements.length;
        if (equals) {
            for (int i = 0; i < ((LSResource) o)._replacements.length; i++) {
                Serializable ls = ((LSResource) o)._replacements[i];
                equals = equals & _replacements[i].equals(ls);
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Combines the id with each replacement's hash using the usual multiply-by-31 step, which
        // keeps equal instances at equal hashes.
        int hash = _stringResId;

        for (final Serializable replacement : _replacements) {
            hash = (hash * 31) + replacement.hashCode();
        }
        return hash;
    }
}
