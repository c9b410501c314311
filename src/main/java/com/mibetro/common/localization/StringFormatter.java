/*
 * Fills "{n}" placeholders in a format string with rendered replacements, turns "{{" and "}}" into
 * single braces, and joins localized parts. It inserts Unicode isolate characters around inserted
 * text when any string involved needs bidirectional handling. Replacements are limited to String
 * and LS: checkReplacements validates them up front, and convertReplacementsToStrings renders them
 * at format time.
 */
package com.mibetro.common.localization;

import android.content.Context;

import com.mibetro.common.utils.tools.StringTools;

import java.io.Serializable;
import java.text.Bidi;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats strings with "{n}" placeholders and "{{" / "}}" escapes,
 * adding bidi isolation where needed.
 */
final class StringFormatter {

    private static final char FIRST_STRONG_ISOLATE_CHAR = '\u2068';
    private static final char POP_DIRECTIONAL_ISOLATE_CHAR = '\u2069';

    /**
     * Alternatives are tried left to right at each position, so in "{{0}}" the text "{{" matches
     * first, the 0 is kept as literal text, and "}}" matches next, which yields "{0}".
     */
    private static final Pattern FORMAT_STRING_ELEMENT_PATTERN
            = Pattern.compile("\\{(\\d+)\\}|\\{\\{|\\}\\}");

    private StringFormatter() {
        // not instantiable
    }

    public static String formatString(
            Context context, String formatString, Serializable[] replacements) {
        // Replacements are rendered before the placeholder search, so an illegal type throws even
        // when the format string has no placeholders.
        final String[] replacementStrings
                = convertReplacementsToStrings(context, replacements);

        final Matcher matcher = FORMAT_STRING_ELEMENT_PATTERN.matcher(formatString);
        if (!matcher.find()) {
            return formatString;
        }
        // One check covers the whole result: if the format string or any replacement needs bidi,
        // every inserted replacement is isolated, not only the right-to-left ones.
        final boolean bidiRequired = isBidiRequired(formatString)
                || isBidiRequired(replacementStrings);

        final StringBuffer sb = new StringBuffer();
        do {
            String token = matcher.group(0);
            switch (token) {
                case "{{":
                    token = "{";
                    break;
                case "}}":
                    token = "}";
                    break;
                default:
                    int argIndex = parseFormatStringArgIndex(matcher.group(1));
                    // An index outside the replacements keeps the placeholder text, e.g. "{2}"
                    // with two replacements stays "{2}".
                    if (argIndex >= 0 && argIndex < replacementStrings.length) {
                        token = replacementStrings[argIndex];
                        if (bidiRequired) {
                            token = wrapWithTextDirectionIsolationChars(token);
                        }
                    }
                    break;
            }
            // The token is appended separately instead of being passed as the replacement, which
            // keeps "$" and "\" in replacement text literal, since appendReplacement would
            // interpret them.
            matcher.appendReplacement(sb, "");
            sb.append(token);
        } while (matcher.find());
        matcher.appendTail(sb);

        return sb.toString();
    }

    private static int parseFormatStringArgIndex(String argIndexString) {
        try {
            // A digit run too large for an int, such as "{99999999999}", gives -1, so that
            // placeholder is left unchanged in the output.
            return Integer.parseInt(argIndexString);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static void checkReplacements(Serializable[] replacements) {
        for (int i = 0; i < replacements.length; i++) {
            Serializable replacement = replacements[i];
            if (!(replacement instanceof LS)
                    && !(replacement instanceof String)) {
                throwIllegalReplacementTypeException(i, replacement);
            }
        }
    }

    private static String[] convertReplacementsToStrings(
            Context context, Serializable[] replacements) {
        final String[] replacementStrings = new String[replacements.length];

        for (int i = 0; i < replacements.length; i++) {
            Serializable replacement = replacements[i];
            // Nested LS values are rendered recursively with the same context, so each one applies
            // its own formatting before insertion.
            if (replacement instanceof LS) {
                replacementStrings[i] = ((LS) replacement).toString(context);
            } else if (replacement instanceof String) {
                replacementStrings[i] = (String) replacement;
            } else {
                throwIllegalReplacementTypeException(i, replacement);
            }
        }
        return replacementStrings;
    }

    private static void throwIllegalReplacementTypeException(int i, Serializable replacement) {
        throw new IllegalArgumentException(String.format(
                Locale.ROOT,
                "Only LS and String replacements (format string arguments) are allowed."
                        + " Replacement index: %1$d."
                        + " Replacement type: \"%2$s\".",
                i,
                replacement.getClass().getCanonicalName()));
    }

    public static String convertReplacementsToDebugString(Serializable[] replacements) {
        final StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Serializable replacement : replacements) {
            if (!first) {
                sb.append(", ");
            }

            // LS values show their debug form, while strings are appended verbatim, all separated
            // by ", ".
            if (replacement instanceof LS) {
                replacement = ((LS) replacement).toDebugString();
            }
            sb.append(replacement);

            first = false;
        }
        return sb.toString();
    }

    public static String concat(Context context, LS[] parts) {
        final int count = parts.length;

        final String[] strings = new String[count];
        for (int i = 0; i < parts.length; i++) {
            // All parts are rendered first because the bidi decision needs every string.
            strings[i] = parts[i].toString(context);
        }
        final boolean bidiRequired = isBidiRequired(strings);

        final StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (int i = 0; i < count; i++) {
            String s = strings[i];

            // The first part is never isolated, and each later non-empty part is wrapped when any
            // part needs bidi, e.g. parts A, B and C give A, isolated B, isolated C.
            if (!first && bidiRequired) {
                s = wrapWithTextDirectionIsolationChars(s);
            }
            sb.append(s);
            first = false;
        }
        return sb.toString();
    }

    private static boolean isBidiRequired(String string) {
        // Uses java.text.Bidi on the whole string to detect text that needs bidirectional
        // analysis.
        return Bidi.requiresBidi(string.toCharArray(), 0, string.length());
    }

    private static boolean isBidiRequired(String[] strings) {
        for (String string : strings) {
            if (isBidiRequired(string)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps a non-empty string in FIRST STRONG ISOLATE / POP DIRECTIONAL ISOLATE
     * characters so its text direction does not affect the surrounding text.
     */
    private static String wrapWithTextDirectionIsolationChars(String s) {
        return StringTools.isEmpty(s)
                ? s
                : FIRST_STRONG_ISOLATE_CHAR + s + POP_DIRECTIONAL_ISOLATE_CHAR;
    }
}
