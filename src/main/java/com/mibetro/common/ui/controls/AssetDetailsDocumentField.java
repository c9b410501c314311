/*
 * Attachment field that shows a document's text value under the base class's label. The base
 * constructor calls buildViewImpl, which inflates this layout and keeps the value views. The value
 * is hidden when empty. With square layout on, the value area is made as tall as it is wide.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.enterprise.R;

public class AssetDetailsDocumentField extends BaseAssetDetailsAttachmentField {
    /**
     * Has no initializer, so the value set by buildViewImpl during the base constructor is kept.
     */
    private TextView _valueView;
    private View _valueWrapperView;
    private boolean _useSquareLayout;

    public AssetDetailsDocumentField(Context context) {
        // Passes a null attribute set to the two-argument base constructor.
        super(context, null);
    }

    public AssetDetailsDocumentField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssetDetailsDocumentField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void buildViewImpl() {
        LayoutInflaterWrapper.getInstance(this).inflate(R.layout.default_field_layout_asset_details_document_inner, this);
        _valueView = (TextView) findViewById(R.id.document_field_value);
        _valueWrapperView = findViewById(R.id.document_field_value_wrapper);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (_useSquareLayout) {
            // Make the value area as tall as it is wide, then measure again
            ViewGroup.LayoutParams layoutParams = _valueWrapperView.getLayoutParams();
            // Example: a wrapper measured 300 px wide gets a 300 px height. The second measure
            // applies that new height.
            layoutParams.height = _valueWrapperView.getMeasuredWidth();
            _valueWrapperView.setLayoutParams(layoutParams);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setValue(String s) {
        _valueView.setText(s);
        // GONE rather than INVISIBLE, so an empty value takes no space.
        _valueView.setVisibility(StringTools.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    public void setValue(CharSequence s) {
        _valueView.setText(s);
        _valueView.setVisibility(StringTools.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    public void setValue(LS ls) {
        final Context context = getContext();
        _valueView.setText(ls.toString(context));
        // Emptiness is judged on the LS as resolved with this context.
        _valueView.setVisibility(StringTools.isEmpty(context, ls) ? View.GONE : View.VISIBLE);
    }

    public void setUseSquareLayout(boolean useSquareLayout) {
        _useSquareLayout = useSquareLayout;
    }
}
