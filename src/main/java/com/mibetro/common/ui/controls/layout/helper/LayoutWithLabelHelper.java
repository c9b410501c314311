/*
 * Makes a text helper for a label whose text is built by LabelOnlyRequiredHelper. Every setText
 * overload hands its input to that helper. The helper reports the final label through
 * onLabelUpdate, and only that path writes to the view, which updates padding and visibility in
 * the base. The required flag is passed to the same helper.
 */
package com.mibetro.common.ui.controls.layout.helper;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.controls.LabelOnlyRequiredHelper;
import com.mibetro.common.ui.controls.TrimmedTextView;

public class LayoutWithLabelHelper extends AbstractTextViewLayoutHelper
        implements LabelOnlyRequiredHelper.LabelUpdateCallback {

    private final LabelOnlyRequiredHelper _labelOnlyRequiredHelper;

    public LayoutWithLabelHelper(@NonNull LinearLayout wrapperLayout,
                                 @NonNull TrimmedTextView labelView) {
        super(wrapperLayout, labelView);

        // This is created after super(), because it needs getContext() and this as its callback.
        // The base constructor only sets padding and routes no text.
        _labelOnlyRequiredHelper = new LabelOnlyRequiredHelper(getContext(), this);
    }

    @Override
    public void onLabelUpdate(CharSequence label) {
        // The call goes through super so that it does not re-enter the overridden setText, which
        // would send the label back into the helper.
        super.setText(label);
    }

    @Override
    public void setText(LS text) {
        _labelOnlyRequiredHelper.setLabel(text);
    }

    @Override
    public void setText(String text) {
        _labelOnlyRequiredHelper.setLabel(text);
    }

    @Override
    public void setText(@StringRes int labelResId) {
        _labelOnlyRequiredHelper.setLabel(labelResId);
    }

    @Override
    public void setText(CharSequence labelText) {
        _labelOnlyRequiredHelper.setLabel(labelText);
    }

    public void setIsRequired(boolean isRequired) {
        // The flag goes only to the helper. The view sees any change only if the helper calls
        // onLabelUpdate.
        _labelOnlyRequiredHelper.setIsRequired(isRequired);
    }
}
