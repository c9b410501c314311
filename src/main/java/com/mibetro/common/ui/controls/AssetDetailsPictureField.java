/*
 * Attachment field that shows a picture with a progress bar under the base class's label. It
 * inflates its inner layout from buildViewImpl during the base constructor. It exposes both views
 * so callers can load the image and show loading progress.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.enterprise.R;

public class AssetDetailsPictureField extends BaseAssetDetailsAttachmentField {
    /**
     * No initializers, so the views found during the base constructor are not reset afterwards.
     */
    private ImageView _valueView;
    private ProgressBar _progressView;

    public AssetDetailsPictureField(Context context) {
        super(context);
    }

    public AssetDetailsPictureField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssetDetailsPictureField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void buildViewImpl() {
        LayoutInflaterWrapper.getInstance(this).inflate(R.layout.default_field_layout_asset_details_picture_inner, this);
        // Uses the same value id as the document field, but this layout's view is an ImageView.
        _valueView = (ImageView) findViewById(R.id.document_field_value);
        _progressView = (ProgressBar) findViewById(R.id.document_field_progress);
    }

    public ImageView getValueView() {
        return _valueView;
    }

    public ProgressBar getProgressView() {
        return _progressView;
    }
}
