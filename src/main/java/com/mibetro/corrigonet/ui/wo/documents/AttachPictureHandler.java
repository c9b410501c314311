/*
 * The base for parcelable handlers that turn a picked picture into an attachment. Subclasses
 * supply the comment prefix and handlePicture(). This class supplies the default comment, a
 * parceled preview flag, and getPictureInputStream(), which re-encodes the picture as a JPEG
 * capped near two megapixels.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.GlideApp;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import timber.log.Timber;

public abstract class AttachPictureHandler implements MibetroParcelable {
    private static final String TAG = "AttachPictureHandler";

    /**
     * 2048 × 1024 = 2,097,152 pixels, the area limit used by calculateScale.
     */
    private static final int TWO_MEGA_PIXELS = 2048 * 1024;

    private boolean _showPreview;

    public AttachPictureHandler() {
    }

    public AttachPictureHandler(ParcelReader parcelReader) {
        _showPreview = parcelReader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeBool(_showPreview);
    }

    public boolean isShowPreview() {
        return _showPreview;
    }

    public void setShowPreview(boolean showPreview) {
        _showPreview = showPreview;
    }

    public String getDefaultComment(BaseContext ctx) {
        return DocumentNameHelper.createDocumentName(getDefaultCommentPrefix(ctx));
    }

    public abstract String getDefaultCommentPrefix(BaseContext ctx);

    /**
     * Blocks the calling thread in get() until Glide has loaded, transformed and encoded the image
     * at quality 80. Memory and disk caches are skipped, so each call decodes the uri again.
     * Failures come out as the exception thrown by get().
     */
    public InputStream getPictureInputStream(Context ctx, Uri uri) throws Exception {
        byte[] byteArray = GlideApp.with(ctx)
                .as(byte[].class)
                .encodeFormat(Bitmap.CompressFormat.JPEG)
                .encodeQuality(80)
                .transform(new FitIn2MP())
                .load(uri)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .submit()
                .get();
        return new ByteArrayInputStream(byteArray);
    }

    public abstract DelegatedUIAction<MibetroUiContext> handlePicture(
            MibetroContext ctx,
            String comment,
            Uri uri) throws Exception;

    public void onDeleteAttachment(
            MibetroContext ctx, int imageId, LegacyDeleteAttachmentMessage deleteMessage) throws MissingLocalObjectException {
        // default implementation does nothing
    }

    public static class FitIn2MP extends FitCenter {

        @Override
        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Timber.d("Image size before scale = %dx%d = %d", outWidth, outHeight, (outWidth * outHeight));
            // Halve the size until the image fits into two megapixels
            int scale = calculateScale(outWidth, outHeight);
            Timber.d("Scale = %s",scale);
            // Integer division truncates, so a width of 4001 at scale 4 becomes 1000. FitCenter
            // then fits the bitmap inside these bounds and keeps its aspect ratio.
            int newWidth = outWidth / scale;
            int newHeight = outHeight / scale;
            Timber.d("Image size after scale = %dx%d = %d", newWidth, newHeight, (newWidth * newHeight));
            return super.transform(pool, toTransform, newWidth, newHeight);
        }

        /**
         * Doubles s until (width / s) × (height / s) is at most 2,097,152, using doubles for the
         * product. Example: 4000×3000 gives 12,000,000, then 3,000,000 at s=2, then 750,000 at
         * s=4, so the result is 4. Images already small enough, or with a zero side, get 1.
         */
        private static int calculateScale(int width, int height) {
            int s = 1;
            while ((((((double)width) / s) * (((double)height) / s)) > TWO_MEGA_PIXELS)) {
                s = s * 2;
            }
            return s;
        }
    }
}
