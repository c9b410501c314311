package com.mibetro.common.utils.tools;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.Locale;

public final class SpannableTools
{
    private SpannableTools()
    {
    }

    /**
     * Replaces "[n]text[/n]" with "text" carrying the span. For example, "Tap [0]here[/0]" becomes
     * "Tap here" with "here" spanned. The builder is left unchanged unless each marker occurs
     * exactly once and the opening marker comes first.
     */
    public static void applySpanToBuilderRegion(SpannableStringBuilder builder, int spanNumber, Object spanningObject)
    {
        String openSpanName = String.format(Locale.ROOT, "[%d]", spanNumber),
            closeSpanName = String.format(Locale.ROOT, "[/%d]", spanNumber);
        String text = builder.toString();
        int openSpanStartIndex = text.indexOf(openSpanName);
        if (openSpanStartIndex == -1 || text.lastIndexOf(openSpanName) != openSpanStartIndex)
        {
            //opening span name was not found in the string, or there are several entries
            return;
        }
        int closeSpanStartIndex = text.indexOf(closeSpanName);
        if (closeSpanStartIndex == -1 || text.lastIndexOf(closeSpanName) != closeSpanStartIndex)
        {
            //closing span name was not found in the string, or there are several entries
            //(which means bad format - first entry must match closing)
            return;
        }
        int openSpanEndIndex = openSpanStartIndex + openSpanName.length();
        int closeSpanEndIndex = closeSpanStartIndex + closeSpanName.length();
        if (openSpanEndIndex > closeSpanStartIndex)
        {
            return; //closing span name precedes the opening one, e.g. [/0][0]
        }
        // The region is copied before the span is set, so spans already inside it are kept, and
        // only the markers are removed from the builder.
        SpannableStringBuilder spanRegionText = SpannableStringBuilder.valueOf(builder.subSequence(openSpanEndIndex, closeSpanStartIndex));
        spanRegionText.setSpan(spanningObject, 0, spanRegionText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.replace(openSpanStartIndex, closeSpanEndIndex, spanRegionText);
    }
}
