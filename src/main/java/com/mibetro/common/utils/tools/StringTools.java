/*
 * Static text helpers: null-safe emptiness checks, plain, punctuation-aware and newline-aware
 * truncation, left padding, splitting of escaped and comma-separated lists, joining through a
 * per-item converter, whole-text color spans, and two passes that rewrite decorated or matching
 * terms from a term map. The class holds no state, and each method works only on its arguments.
 * Overloads delegate downward: truncateStringSmart calls truncateCharSequenceSmart, which falls
 * back to truncateCharSequence when no break point is found. getUrlStyledText takes its color from
 * UITools.fetchAccentColor.
 */
package com.mibetro.common.utils.tools;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StringTools
{
    /**
     * Appended after a cut; its three characters are why truncateCharSequence keeps desiredLength
     * - 3 characters before it.
     */
    public static final String ELLIPSIS = "...";
    /**
     * Opening marker of a term that substituteTerms replaces, as in "{!{name}!}"; both markers are
     * three characters long, which the index arithmetic there depends on.
     */
    private static final String TERMINOLOGY_DECORATOR_START = "{!{";
    private static final String TERMINOLOGY_DECORATOR_END = "}!}";

    /**
     * Parses one non-empty piece of text into a value; splitList calls it once per piece.
     */
    public interface ValueGetter<T>
    {
        T getValue(String s);
    }

    /**
     * Turns one list item into the text the joinList overloads append.
     */
    public interface StringGetter<T>
    {
        String getString(T t);
    }

    private final static String TAG = "StringTools";

    /**
     * Never instantiated; every member is static.
     */
    private StringTools()
    {
    }

    public static boolean isEmpty(CharSequence s)
    {
        return s == null || s.length() == 0;
    }

    /**
     * When input is longer than desiredLength, it keeps the first desiredLength characters and
     * then adds the ellipsis, so the result can be desiredLength + 3 long: ("abcdef", 4, true)
     * gives "abcd...".
     */
    public static String truncateString(String input, int desiredLength, boolean addEllipsis)
    {
        if (input == null)
            return null;

        if (input.length() > desiredLength)
        {
            input = input.substring(0, desiredLength);
            if (addEllipsis)
            {
                input = input + ELLIPSIS;
            }
        }

        return input;
    }

    /**
     * A null ls counts as empty; otherwise ls.isEmpty decides, given the context.
     */
    public static boolean isEmpty(Context context, LS ls)
    {
        return ls == null || ls.isEmpty(context);
    }

    /**
     * Prefixes only when s does not already start with pfx, so applying it twice changes nothing.
     */
    public static String ensurePrefix(String s, String pfx)
    {
        return s.startsWith(pfx) ? s : pfx + s;
    }

    public static String truncateStringSmart(String src, int desiredLength)
    {
        return truncateCharSequenceSmart(src, desiredLength).toString();
    }

    public static CharSequence truncateCharSequenceSmart(CharSequence s, int desiredLength)
    {
        if (s != null && s.length() > desiredLength)
        {
            // Scans backward from up to five past desiredLength down to just above the larger of
            // desiredLength - 5 and 8, taking the first break point nearest the right end. For
            // "Hello world, how are you" with 10 it reaches the space at index 12 and returns
            // "Hello world,...", so the result may run past desiredLength.
            for (int i = Math.min(desiredLength + 5, s.length() - 1); i > Math.max(desiredLength - 5, 8); i--)
            {
                // Closing punctuation stays with the kept text, so the cut falls after it.
                if (",;!?:)".indexOf(s.charAt(i)) >= 0)
                    return s.subSequence(0, i + 1) + ELLIPSIS;

                // Spaces, periods, line breaks, hyphens and opening parentheses are dropped, so
                // the cut falls before them.
                if (" .\t\r\n-(".indexOf(s.charAt(i)) >= 0)
                    return s.subSequence(0, i) + ELLIPSIS;
            }
            // No break point in the window, so fall back to a hard cut.
            return truncateCharSequence(s, desiredLength);
        }
        return s;
    }

    public static CharSequence truncateCharSequence(CharSequence s, int desiredLength)
    {
        if (s != null && s.length() > desiredLength) {
            // Above 8 the ellipsis fits inside the limit: 12 characters cut to 10 give 7
            // characters plus "...", exactly 10. At 8 or less the text is cut to desiredLength
            // with no ellipsis.
            if (desiredLength > 8)
                return s.subSequence(0, desiredLength - 3) + ELLIPSIS;
            else
                return s.subSequence(0, desiredLength);
        }
        return s;
    }

    /**
     * Left-pads up to length with padChar: ("42", 5, '0') gives "00042". Strings already that long
     * or longer come back unchanged and are never shortened.
     */
    public static String padLeft(String s, int length, char padChar)
    {
        final int len = s.length();
        if (length <= len)
            return s;

        int padLen = length - len;
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < padLen; i++)
            sb.append(padChar);
        sb.append(s);
        return sb.toString();
    }

    /**
     * Splits on '|', where a backslash escapes the next character; that character is kept and the
     * backslash dropped, so "a\|b|c" gives ["a|b", "c"]. Empty input gives an empty array, a
     * trailing '|' adds no empty element, and a lone backslash at the very end stays literal.
     */
    public static String[] splitEscapedList(String s)
    {
        List<String> lst = new ArrayList<>();
        final StringBuilder sb = new StringBuilder(s);
        int i = 0;
        while (sb.length() > 0)
        {
            //skip escaped characters
            while (i < sb.length() && i + 1 < sb.length() && sb.charAt(i) == '\\')
            {
                // Deleting the backslash shifts the escaped character to i, and i++ steps past it
                // so it is never taken as a separator.
                sb.delete(i, i + 1);
                i++;
            }

            if (i == sb.length() || sb.charAt(i) == '|')
            {
                lst.add(sb.toString().substring(0, i));
                // Removes the piece together with its separator; min covers the last piece, which
                // has no separator after it.
                sb.delete(0, Math.min(i + 1, sb.length()));
                i = 0;
            }
            else
            {
                i++;
            }
        }
        String[] strings = new String[lst.size()];
        lst.toArray(strings);
        return strings;
    }

    public static String replaceNewLinesWithCommas(String text)
    {
        return text.replaceAll("\n+", ", ");
    }

    /**
     * A null or empty list yields ""; the separator goes only between items, never before the
     * first one.
     */
    public static <T> String joinList(List<T> lst, String separator, StringGetter<? super T> s)
    {
        if (lst != null && lst.size() > 0)
        {
            final StringBuilder result = new StringBuilder();
            boolean first = true;
            for (T lsItem : lst)
            {
                if (first)
                    first = false;
                else
                    result.append(separator);
                result.append(s.getString(lsItem));
            }
            return result.toString();
        }
        return "";
    }

    public static String joinList(List<String> lst, String separator)
    {
        return joinList(lst, separator, new StringGetter<String>()
        {
            @Override
            public String getString(String s)
            {
                return s;
            }
        });
    }

    /**
     * Same interleaving for LS items, handed to LS.concat; a capacity of size * 2 fits n items
     * plus n - 1 separators. Null or empty input yields LS.EMPTY_STRING.
     */
    public static LS joinList(List<LS> lst, LS separator)
    {
        if (lst == null || lst.size() <= 0)
            return LS.EMPTY_STRING;
        final List<LS> result = new ArrayList<>(lst.size() * 2);
        boolean first = true;
        for (LS lsItem : lst)
        {
            if (first)
                first = false;
            else
                result.add(separator);
            result.add(lsItem);
        }
        return LS.concat(result);
    }

    /**
     * Empty pieces are skipped, so ",1,,2," yields two values. prev moves one character past each
     * match, so the separator must be a single character, as the "," passed by splitIntList is.
     */
    private static <T> List<T> splitList(final String source, final String separator, ValueGetter<T> getter)
    {
        final ArrayList<T> res = new ArrayList<>();
        int cur;
        int prev = 0;
        while ((cur = source.indexOf(separator, prev)) != -1)
        {
            final String s = source.substring(prev, cur);
            if (s.length() != 0)
                res.add(getter.getValue(s));
            prev = cur + 1;
        }

        if (source.length() != 0)
        {
            final String rest = source.substring(prev);
            if (rest.length() != 0)
                res.add(getter.getValue(rest));
        }
        return res;
    }

    /**
     * Integer.valueOf throws NumberFormatException on any piece that is not a plain integer,
     * including one with spaces such as " 2".
     */
    public static List<Integer> splitIntList(final String source)
    {
        return splitList(source, ",", new ValueGetter<Integer>()
        {
            @Override
            public Integer getValue(String s)
            {
                return Integer.valueOf(s);
            }
        });
    }

    /**
     * Boxes each id so that joinIdsList can be reused: {1, 2, 3} gives "1,2,3".
     */
    public static String joinIdsArray(int[] ids)
    {
        List<Integer> idsList = new ArrayList<>(ids.length);
        for (int curId : ids)
        {
            idsList.add(curId);
        }
        return joinIdsList(idsList);
    }

    public static String joinIdsList(List<Integer> ids)
    {
        return joinList(ids, ",", new StringGetter<Integer>()
        {
            @Override
            public String getString(Integer s)
            {
                return String.valueOf(s);
            }
        });
    }

    /**
     * Counts a '\n' not preceded by '\r' as two characters, giving the length the text would have
     * with CRLF line ends: "a\nb" and "a\r\nb" both give 4.
     */
    public static int newLineAwareLength(CharSequence s)
    {
        int result = 0;
        char prevChar = '\0';
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            result++;
            if (c == '\n' && prevChar != '\r')
                result++;
            prevChar = c;
        }
        return result;
    }

    /**
     * Mirrors newLineAwareLength: sb holds the CRLF-expanded text, and once it reaches
     * desiredLength the matching prefix of the original s is returned. If it never reaches that
     * length, s comes back as is.
     */
    public static CharSequence newLineAwareTruncate(CharSequence s, int desiredLength)
    {
        StringBuilder sb = new StringBuilder();
        char prevChar = '\0';
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\n' && prevChar != '\r')
                sb.append('\r');
            sb.append(c);
            prevChar = c;
            if (sb.length() >= desiredLength)
            {
                // The character at i is kept only if the expanded length lands exactly on the
                // limit and does not end in '\r'. For "ab\ncd", a limit of 4 fits the inserted
                // '\r' and the '\n', giving "ab\n"; a limit of 3 overshoots, giving "ab".
                boolean newLineJustBrokenAtEnd = sb.length() == desiredLength && sb.charAt(sb.length() - 1) != '\r';
                return s.subSequence(0, newLineJustBrokenAtEnd ? i + 1 : i);
            }
        }
        return s;
    }

    @NonNull
    public static CharSequence getUrlStyledText(Context context, CharSequence url)
    {
        // Colors the whole text with the theme's accent color, or blue when the theme defines
        // none.
        return getColoredText(url, UITools.fetchAccentColor(context, Color.BLUE));
    }

    @NonNull
    public static CharSequence getEmergencyText(CharSequence text, boolean highlightRed)
    {
        if (highlightRed)
        {
            int color = 0xFFE00000;
            text = getColoredText(text, color);
        }
        return text;
    }

    @NonNull
    public static Spannable getColoredText(BaseContext context, LS text, int color)
    {
        return getColoredText(context.getString(text), color);
    }

    @NonNull
    public static Spannable getColoredText(CharSequence text, int color)
    {
        Spannable sb = new SpannableString(text);
        // The span covers the whole text, and SPAN_EXCLUSIVE_EXCLUSIVE leaves text later inserted
        // at either edge uncolored.
        sb.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * Replaces each "{!{term}!}" with termMap's value for the term lowercased with Locale.ROOT, so
     * map keys must be lowercase to match. Terms with no entry stay as written, and substituted
     * text is never rescanned.
     */
    @NonNull
    public static String substituteTerms(String source, Map<String, String> termMap)
    {
        StringBuilder sb = new StringBuilder(source);
        int startIndex = 0;
        while (true)
        {
            int startPos = sb.indexOf(TERMINOLOGY_DECORATOR_START, startIndex);
            if (startPos < 0)
                break;
            final int endPos = sb.indexOf(TERMINOLOGY_DECORATOR_END, startPos);
            if (endPos < 0)
                break;
            // Re-finds the start as the last opening marker before this end, so in "{!{a {!{b}!}"
            // the inner term "b" is taken.
            startPos = sb.lastIndexOf(TERMINOLOGY_DECORATOR_START, endPos);
            String term = sb.substring(startPos + TERMINOLOGY_DECORATOR_START.length(), endPos);
            String substitution = termMap.get(term.toLowerCase(Locale.ROOT));
            int endPosAfterDecrMarker = endPos + TERMINOLOGY_DECORATOR_END.length();
            if (substitution != null)
            {
                sb.replace(startPos, endPosAfterDecrMarker, substitution);
                // This equals startPos + substitution.length(), because the removed span was both
                // markers plus the term, so the next search begins right after the inserted text.
                startIndex = endPosAfterDecrMarker - TERMINOLOGY_DECORATOR_START.length() - term.length() - TERMINOLOGY_DECORATOR_END.length() + substitution.length();
            }
            else
            {
                // Unknown term: leave it in place and continue after its end marker.
                startIndex = endPosAfterDecrMarker;
            }
        }
        return sb.toString();
    }

    /**
     * Wraps each whole-word occurrence of a termMap key, found case-insensitively, in "{+{KEY}+}"
     * with the key uppercased; the map's values are not read. For example, "call fax now" with key
     * "fax" gives "call {+{FAX}+} now".
     */
    @NonNull
    public static String highlightMatchingTerms(String source, Map<String, String> termMap)
    {
        StringBuilder sb = new StringBuilder(source);
        // Lowercase copy used for searching; every replacement is applied to both builders so that
        // their indices stay aligned.
        StringBuilder sbLowercase = new StringBuilder(source.toLowerCase(Locale.ROOT));
        int startIndex = 0;

        for (String key : termMap.keySet())
        {
            String keyLowerCase = key.toLowerCase(Locale.ROOT);
            startIndex = 0;

            while (true)
            {
                int startPos = sbLowercase.indexOf(keyLowerCase, startIndex);
                if (startPos < 0)
                    break;

                int endPos = startPos + keyLowerCase.length();
                if (endPos < 0)
                    break;

                boolean match;

                // Whole-word test: each side of the match must be a space or the edge of the text,
                // so "fax" inside "faxes" is rejected.
                if (startPos > 0 && endPos == sbLowercase.length())
                {
                    match = sbLowercase.charAt(startPos - 1) == ' ';
                }

                else if (startPos > 0 && endPos < sbLowercase.length())
                {
                    match = sbLowercase.charAt(startPos - 1) == ' '
                            && sbLowercase.charAt(endPos) == ' ';
                }

                else if (startPos == 0 && endPos < sbLowercase.length())
                {
                    match = sbLowercase.charAt(endPos) == ' ';
                }

                else
                {
                    // the term covers the whole text
                    match = true;
                }

                if (!match)
                {
                    // Not a whole word; retry one character further on.
                    startIndex = startPos + 1;
                    continue;
                }

                String substitutionWithMarker = "{+{" + key.toUpperCase(Locale.ROOT) + "}+}";
                if (substitutionWithMarker != null)
                {
                    sb.replace(startPos, endPos, substitutionWithMarker);
                    // Writing the same marker into the search copy keeps both builders the same
                    // length, and startIndex then points just past the marker.
                    sbLowercase.replace(startPos, endPos, substitutionWithMarker);
                    startIndex = endPos - keyLowerCase.length() + substitutionWithMarker.length();
                }
                else
                {
                    startIndex = endPos;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Maps a cursor position in basementText to one in currentText, located by its first
     * occurrence there, and clamps it to currentText's bounds: "Hello world", "world" and 8 give
     * 2. Empty currentText gives 0, and a negative oldPos is returned unchanged.
     */
    public static int normalizeCursorPos(String basementText, String currentText, int oldPos)
    {
        if (isEmpty(currentText))
            return 0;
        else if (oldPos < 0)
            return oldPos;
        else
        {
            int startOfCurrentTextPos = basementText.indexOf(currentText);
            if (oldPos <= startOfCurrentTextPos)
                return 0;
            else if (oldPos >= (startOfCurrentTextPos + currentText.length()))
                return currentText.length();
            else
                return oldPos - startOfCurrentTextPos;
        }
    }

    @NonNull
    public static CharSequence stringOrEmpty(CharSequence str)
    {
        return str == null ? "" : str;
    }

    @NonNull
    public static String stringOrEmpty(String str)
    {
        return str == null ? "" : str;
    }
}
