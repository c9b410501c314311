/*
 * Glide request listener that hides a ProgressBar once an image load ends, whether it succeeded or
 * failed. Both callbacks set the bar to GONE, which also frees its layout space, and both return
 * false.
 */
package com.mibetro.common.ui.controls;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class HideProgressListener implements RequestListener<Drawable> {
    private final ProgressBar _progressBar;

    public HideProgressListener(final ProgressBar progressBar) {
        _progressBar = progressBar;
    }

    @Override
    public boolean onLoadFailed(GlideException e,
                                Object model,
                                Target<Drawable> target,
                                boolean isFirstResource) {
        _progressBar.setVisibility(View.GONE);
        // Returning false lets Glide go on with its own handling, such as putting the error or
        // fallback drawable on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource,
                                   Object model,
                                   Target<Drawable> target,
                                   DataSource dataSource,
                                   boolean isFirstResource) {
        _progressBar.setVisibility(View.GONE);
        return false;
    }
}
