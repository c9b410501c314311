/*
 * Builds a label with an optional required marker and hands it to a callback whenever the label
 * text or the required flag changes. Every setter stores its value and then rebuilds the whole
 * label through updateLabelUi, so the callback gets a fresh CharSequence each time. Nothing is
 * sent at construction. Resource ids and LS values are turned into strings with the context given
 * to the constructor.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.mibetro.common.localization.LS;
import com.mibetro.common.utils.tools.StringTools;

public class LabelOnlyRequiredHelper {
    private final static String REQUIRED_FIELD_CHARACTER = "*";

    private final Context _context;
    private final LabelUpdateCallback _labelUpdateCallback;

    private boolean _isRequired;
    private CharSequence _label;

    public LabelOnlyRequiredHelper(final Context context, LabelUpdateCallback labelUpdateCallback) {
        _context = context;
        _labelUpdateCallback = labelUpdateCallback;
    }

    public boolean isRequired() {
        return _isRequired;
    }

    public void setIsRequired(final boolean required) {
        _isRequired = required;
        updateLabelUi();
    }

    public void setLabel(final CharSequence label) {
        _label = StringTools.stringOrEmpty(label);
        updateLabelUi();
    }

    public void setLabel(final String labelString) {
        // The cast selects the CharSequence overload; without it, this call would resolve to
        // itself.
        setLabel((CharSequence)labelString);
    }

    public void setLabel(final int labelStringId) {
        setLabel(LS.fromResId(labelStringId));
    }

    public void setLabel(final LS labelString) {
        setLabel(labelString.toString(_context));
    }

    /**
     * Example: label "Name" with required set gives "Name *", with a bold span and a fixed ARGB
     * color span over the star at indexes 5 to 6. An empty label gives just "*" with no leading
     * space.
     */
    private void updateLabelUi() {
        final SpannableStringBuilder labelTextWithRequiredIndicator =
                new SpannableStringBuilder(StringTools.stringOrEmpty(_label));
        if (_isRequired) {
            if (labelTextWithRequiredIndicator.length() > 0) {
                labelTextWithRequiredIndicator.append(" ");
            }
            int start = labelTextWithRequiredIndicator.length();
            labelTextWithRequiredIndicator.append(REQUIRED_FIELD_CHARACTER);
            int end = labelTextWithRequiredIndicator.length();
            labelTextWithRequiredIndicator.setSpan(
                    new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            labelTextWithRequiredIndicator.setSpan(
                    new ForegroundColorSpan(0xFFE00000), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        _labelUpdateCallback.onLabelUpdate(labelTextWithRequiredIndicator);
    }

    public interface LabelUpdateCallback{
        void onLabelUpdate(CharSequence text);
    }
}
