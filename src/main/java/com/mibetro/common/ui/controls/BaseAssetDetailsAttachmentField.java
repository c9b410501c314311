/*
 * Base for attachment fields in asset details: it sets a vertical, full-width layout, lets the
 * subclass inflate its own content, and then looks up the label and tint views. Every layout a
 * subclass inflates must contain views with the document_field_label and document_field_tint ids,
 * because they are found after buildViewImpl returns. The label setters all end in the
 * CharSequence overload, which hides the label when it is empty.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.enterprise.R;

public abstract class BaseAssetDetailsAttachmentField extends LinearLayout {
    private TextView _labelView;
    private View _tintView;

    public BaseAssetDetailsAttachmentField(final Context context) {
        super(context);
        buildView();
    }

    public BaseAssetDetailsAttachmentField(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildView();
    }

    public BaseAssetDetailsAttachmentField(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        buildView();
    }

    private void buildView() {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Must run before the lookups below, which need the subclass's inflated views. It runs
        // inside the constructor, before subclass field initializers.
        buildViewImpl();
        _labelView = (TextView) findViewById(R.id.document_field_label);
        _tintView = findViewById(R.id.document_field_tint);
    }

    public abstract void buildViewImpl();

    public void setLabel(CharSequence text) {
        _labelView.setText(text);
        // GONE so an empty label leaves no gap above the content.
        _labelView.setVisibility(StringTools.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setLabel(String text) {
        setLabel((CharSequence) text);
    }

    public void setLabel(LS text) {
        setLabel(text.toString(getContext()));
    }

    public void setLabel(int resourceId) {
        setLabel(LS.fromResId(resourceId));
    }

    public View getTintView() {
        return _tintView;
    }
}
