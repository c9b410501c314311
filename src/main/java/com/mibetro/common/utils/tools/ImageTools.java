/*
 * Image helpers for Android: rendering a View into a white-backed bitmap, decoding a byte array at
 * a reduced power-of-two sample size, reading image bytes, display names and file paths from a
 * Uri, scaling bitmaps and tinting drawables. The Uri helpers share queryContentProvider, which
 * reads one column from the first row of a content provider and hands it to a callback.
 * getImageBytes calls getImageLocalFilePath only to choose which user-facing error to throw when a
 * read returns no bytes. All members are static and the class keeps no state.
 */
package com.mibetro.common.utils.tools;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.mibetro.common.Log;
import com.mibetro.common.Tools;
import com.mibetro.common.UserFriendlyException;
import com.mibetro.common.localization.LS;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public final class ImageTools
{
    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = "ImageTools";

    private ImageTools()
    {
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap whose height is the view height plus
     * extraHeight; expectedWidth is used only when the view has not been measured. Example: a view
     * 32000 high with extraHeight 1000 gives 33000, which reaches the limit, so the bitmap is
     * 32756 high and wasTruncated is true.
     */
    @NonNull
    public static BitmapFromViewResult loadBitmapFromView(@NonNull View view, int expectedWidth, int extraHeight)
    {
        Log.logMemory(String.format(Locale.ROOT, "Before loadBitmapFromView for WxH = %d x %d +extraHeight = %d",
                view.getWidth(), view.getHeight(), extraHeight));

        // A measured width of zero or less means layout never ran; the width is forced to
        // expectedWidth and the height is left unconstrained, so the view takes its full content
        // height.
        if (view.getMeasuredWidth() <= 0)
        {
            // The view hasn't been measured yet, so measure() and layout() must be called manually
            view.measure(View.MeasureSpec.makeMeasureSpec(expectedWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        // Rows below the view's own height keep the white background, so without truncation the
        // bottom extraHeight rows are blank.
        int heightWithExtra = view.getHeight() + extraHeight;
        boolean wasTruncated = false;

        // Too tall bitmaps are truncated to a fixed maximum height
        if (heightWithExtra >= 32766)
        {
            Timber.i("Truncating screenshot image from %s", heightWithExtra);
            wasTruncated = true;
            heightWithExtra = 32756;
        }

        Bitmap b = Bitmap.createBitmap(view.getWidth(), heightWithExtra,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        //noinspection deprecation
        c.drawColor(android.graphics.Color.WHITE); //need to init canvas color otherwise camera screenshots are transparent
        view.draw(c);

        if (wasTruncated)
        {
            //need to erase by white everything that was cut by the canvas
            Paint paint = new Paint();
            paint.setColor(android.graphics.Color.WHITE);
            // Covers the last extraHeight rows, so the reserved space stays blank after the cut;
            // in the example above that is rows 31756 to 32756.
            c.drawRect(0, b.getHeight() - extraHeight, view.getWidth(), b.getHeight(), paint);
        }

        return new BitmapFromViewResult(b, wasTruncated);
    }

    //returns a Bitmap decoded with a power-of-two sample size, halving while both dimensions stay at least MAX_IMAGE_DIMENSION
    public static Bitmap getBitmapFromByteArray(byte[] image, final int MAX_IMAGE_DIMENSION)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // The first pass decodes only the header, so outWidth and outHeight are filled without
        // allocating pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(image, 0, image.length, options);

        int width = options.outWidth;

        int height = options.outHeight;

        int scale = 1;

        // Example with MAX_IMAGE_DIMENSION 1000 and a 4000 x 3000 image: the halves 2000 and 1500
        // are both at least 1000, so scale becomes 2; the next halves, 1000 and 750, fail the
        // check, so the decode uses inSampleSize 2 and yields about 2000 x 1500. An image with
        // either side below twice the limit keeps scale 1.
        while (true)
        {
            if ((width / 2 < MAX_IMAGE_DIMENSION) || (height / 2 < MAX_IMAGE_DIMENSION))
            {
                break;
            }

            width /= 2;
            height /= 2;
            scale *= 2;
        }

        // The width and height logged here are the halved values the loop reached, not the source
        // size.
        Timber.d("WIDTH: %s", String.valueOf(width));

        Timber.d("HEIGHT: %s", String.valueOf(height));

        Timber.d("SCALE: %s", String.valueOf(scale));

        // A fresh Options object keeps inJustDecodeBounds from the first pass out of the real
        // decode.
        BitmapFactory.Options optionsInSample = new BitmapFactory.Options();

        optionsInSample.inSampleSize = scale;

        return BitmapFactory.decodeByteArray(image, 0, image.length, optionsInSample);
    }

    /**
     * Reads columnToRetrieve for uri through a content provider client. When the column exists and
     * at least one row came back, it passes the cursor, on its first row, to action and returns
     * true. It returns false when no client is available, the column is absent or the result is
     * empty.
     */
    private static boolean queryContentProvider(final Context context, final Uri uri, final String columnToRetrieve,
            final ContentProviderImageAction action)
            throws Exception
    {
        ContentProviderClient cpc;
        try
        {
            cpc = context.getContentResolver().acquireContentProviderClient(uri);
        }
        catch (SecurityException e)
        {
            Timber.w(e, "queryContentProvider SecurityException");
            // A SecurityException while acquiring the client becomes a UserFriendlyException with
            // a localized message.
            throw new UserFriendlyException(LS.fromResId(2131821427));
        }

        if (cpc != null)
        {
            Cursor cursor = null;
            try
            {
                cursor = cpc.query(uri, new String[]{
                        columnToRetrieve
                }, null, null, null);
                int column_index = cursor.getColumnIndex(columnToRetrieve);
                if (column_index >= 0 && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    action.processImage(cursor, column_index);
                    return true;
                }
            }
            finally
            {
                // Runs after the callback and also after any exception it throws, so the cursor is
                // closed and the client released on every path past acquisition.
                if (cursor != null)
                {
                    cursor.close();
                }
                //noinspection deprecation
                cpc.release();
            }
        }

        return false;
    }

    /**
     * Returns the last path segment for file or scheme-less Uris, and otherwise the provider's
     * DISPLAY_NAME from the first row. The result is null when the path has no segments or the
     * query finds nothing, and also when the provider stores a null name.
     */
    @Nullable
    public static String getImageFileName(final Context context, final Uri uri) throws Exception
    {
        final String scheme = uri.getScheme();
        final String retval;

        if (scheme == null || "file".equals(scheme))
        {
            //Get last path segment of the uri

            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments.size() > 0)
            {
                retval = pathSegments.get(pathSegments.size() - 1);
            }
            else
            {
                retval = null;
            }
        }
        else
        {
            // The one-element array lets the lambda pass the string out, since a lambda cannot
            // assign a captured local.
            final String[] holder = new String[1];

            if (queryContentProvider(context, uri, OpenableColumns.DISPLAY_NAME, (cursor, columnIndex) ->
                    holder[0] = cursor.getString(columnIndex)))
            {
                retval = holder[0];
            }
            else
            {
                retval = null;
            }
        }

        return retval;
    }

    //Depending on a location of the image file, can return null
    @Nullable
    private static String getImageLocalFilePath(final Context context, final Uri uri) throws Exception
    {
        // For file or scheme-less Uris this is simply the Uri path; other schemes ask the provider
        // for the MediaStore DATA column, and the result is null when that column is missing or
        // the query is empty.
        String retval;

        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme))
        {
            //File name
            retval = uri.getPath();
        }
        else
        {
            final String[] holder = new String[1];

            if (queryContentProvider(context, uri, MediaStore.Images.Media.DATA, new ContentProviderImageAction()
            {
                @Override
                public void processImage(Cursor cursor, int columnIndex)
                {
                    holder[0] = cursor.getString(columnIndex);
                }
            }))
            {
                retval = holder[0];
            }
            else
            {
                retval = null;
            }
        }
        return retval;
    }

    /**
     * Reads the whole stream behind uri through the content resolver. An empty result is never
     * returned: it becomes a UserFriendlyException whose message depends on whether the Uri
     * resolves to a local file path. The stream is closed in finally either way.
     */
    public static byte[] getImageBytes(final Context context, final Uri uri) throws Exception
    {
        byte[] result;

        InputStream iStream = null;
        try
        {
            iStream = context.getContentResolver().openInputStream(uri);
            result = Tools.readAllFromStream(iStream);

            if (result.length == 0)
            {
                //Different messages for 2 cases:
                //- the image may be local file on the device
                //- the image may be open on a remote web server
                String localFilePath = getImageLocalFilePath(context, uri);

                if (localFilePath != null)
                //It's a local file, most likely can't be read by the system reader
                {
                    throw new UserFriendlyException(LS.fromResId(2131821425));
                }
                else
                {
                    //Image open on a remote web server
                    throw new UserFriendlyException(LS.fromResId(2131821426));
                }
            }
        }
        finally
        {
            Tools.closeSafe(iStream);
        }
        return result;
    }

    /**
     * Scales bm to exactly newWidth x newHeight with separate x and y factors, so the aspect ratio
     * is not kept; for example 200 x 100 to 100 x 100 uses factors 0.5 and 1.0. Filtering is off,
     * so pixels are sampled without smoothing.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight)
    {
        int width = bm.getWidth();
        int height = bm.getHeight();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        //CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();

        //RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        //RECREATE THE NEW BITMAP
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    /**
     * Returns null for a null drawable. Otherwise it mutates the drawable first, so the tint does
     * not spread to other drawables sharing the same loaded state, then wraps it and tints the
     * wrapper with the resolved color.
     */
    public static Drawable getTintedDrawable(Context context, Drawable drawable, @ColorRes int colorRid)
    {
        if (drawable == null) return null;
        drawable.mutate();
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, colorRid));
        return wrappedDrawable;
    }

    /**
     * Resolves the drawable resource and delegates, so a lookup that returns null gives null.
     */
    public static Drawable getTintedDrawable(Context context, @DrawableRes int resId, @ColorRes int colorRid)
    {
        return getTintedDrawable(context, ContextCompat.getDrawable(context, resId), colorRid);
    }

    /**
     * Callback for queryContentProvider; it receives the cursor already on its first row and the
     * index of the requested column, and it is called at most once per query.
     */
    public interface ContentProviderImageAction
    {
        void processImage(Cursor cursor, int columnIndex);
    }

    /**
     * Pairs the rendered bitmap with whether loadBitmapFromView cut its height to the limit, so
     * callers can tell a partial capture from a full one.
     */
    public static class BitmapFromViewResult
    {
        @NonNull
        public final Bitmap bitmap;
        public final boolean wasTruncated;

        public BitmapFromViewResult(@NonNull Bitmap bitmap, boolean wasTruncated)
        {
            this.bitmap = bitmap;
            this.wasTruncated = wasTruncated;
        }
    }
}
