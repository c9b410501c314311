/*
 * Stores the captured signature as an encrypted PNG in the printouts directory and later combines
 * it with a rendered printout into one PNG image. saveSignatureBitmap writes the file and
 * getStoredSignature reads it back, so a save must come first. getSignedPrintout loads the
 * signature, renders the printout text for the holder's work orders into a bitmap of the target
 * width, draws the signature scaled to that width along the bottom, and returns the encoded bytes.
 * Storage failures are rethrown as RuntimeException.
 */
package com.mibetro.common.ui.activities.signature;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mibetro.common.Log;
import com.mibetro.common.Tools;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.files.EncryptedFileTools;
import com.mibetro.common.files.FileHelper;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.utils.tools.ImageTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.wo.signature.CompactTextPrintoutBuilder;
import com.mibetro.corrigonet.ui.wo.signature.PrintoutBuilder;
import com.mibetro.corrigonet.ui.wo.signature.SignatureDataHolder;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public final class PrintoutSignatureHelper
{
    private static final String TAG = "PrintoutSignatureHelper";

    /**
     * One fixed file name, so each save replaces the previous signature.
     */
    private static final String SIGNATURE_FILE_NAME = "mibetro_signature_temp.png";

    private PrintoutSignatureHelper()
    {
        super();
    }

    public static void saveSignatureBitmap(final BaseContext ctx, final Bitmap bitmap)
    {
        OutputStream os = null;
        try
        {
            os = EncryptedFileTools.getOutputStream(ctx, getTmpFile());
            // Quality 100 has no effect here because PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
        finally
        {
            // Closed in finally so the stream is released even when compression fails.
            Tools.closeSafe(os);
        }
    }

    public static Bitmap getStoredSignature(final MibetroContext ctx)
    {
        try
        {
            final byte[] result = EncryptedFileTools.readFromEncryptedFile(ctx, getTmpFile());
            // decodeByteArray returns null when the stored bytes cannot be decoded as an image.
            return BitmapFactory.decodeByteArray(result, 0, result.length);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    private static File getTmpFile()
    {
        return FileHelper.getPrintoutsDirectory().getFile(SIGNATURE_FILE_NAME);
    }

    /**
     * Scales the signature to the printout's width, keeping its aspect ratio, and paints it over
     * the bottom of the printout bitmap. For example, a 400x100 signature on an 800-wide printout
     * becomes 800x200 and is drawn from y = printout height - 200.
     */
    public static byte[] getCombinedImage(final Bitmap printoutHalf, final Bitmap signatureHalf)
    {
        Log.logMemory("Loaded printout size, height = " + signatureHalf.getHeight() + ", width = " +
                      signatureHalf.getWidth());
        Bitmap halfSizeHalves = ImageTools.getResizedBitmap(signatureHalf, printoutHalf.getWidth(),
                                                            Math.round(
                                                                printoutHalf.getWidth() * signatureHalf.getHeight() /
                                                                signatureHalf.getWidth()));
        Timber.i("Actual signature size, height = " + halfSizeHalves.getHeight() + ", width = " +
                 halfSizeHalves.getWidth());

        // Canvas draws into printoutHalf itself, which must therefore be mutable; the bytes
        // returned are that modified bitmap.
        Canvas combinedCanvas = new Canvas(printoutHalf);
        combinedCanvas.drawBitmap(halfSizeHalves, 0, printoutHalf.getHeight() - halfSizeHalves.getHeight(), null);

        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        printoutHalf.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, byteArrayOS);
        return byteArrayOS.toByteArray();
    }

    public static byte[] getSignedPrintout(final MibetroUiContext ctx, final SignatureDataHolder signatureDataHolder, final int targetWidth)
    {
        final Bitmap signatureHalf = getStoredSignature(ctx.getMibetroContext());
        // maxHeight is the signature's height scaled to targetWidth: a 600x150 signature with
        // targetWidth 300 gives 75, which is passed as the height limit when rendering the
        // printout view.
        final int maxHeight = getSignatureHeight(signatureHalf.getWidth(), signatureHalf.getHeight(), targetWidth);
        return getCombinedImage(
            ImageTools.loadBitmapFromView(buildPrintoutView(ctx, signatureDataHolder), targetWidth, maxHeight).bitmap,
            signatureHalf);
    }

    private static View buildPrintoutView(final MibetroUiContext ctx, final SignatureDataHolder data)
    {
        final MibetroContext crCtx = ctx.getMibetroContext();
        LinearLayout printoutLayout = new LinearLayout(ctx.getWrappedContext());
        printoutLayout.setOrientation(LinearLayout.VERTICAL);
        PrintoutBuilder printoutBuilder = new CompactTextPrintoutBuilder(printoutLayout);
        final List<StorageId> woIds = data.getWoIds();
        final List<WorkOrder> workOrders = new ArrayList<WorkOrder>(woIds.size());
        final WorkOrderManager wom = crCtx.getWorkOrderManager();
        for (StorageId id : woIds)
        {
            // Work orders are added in the order of woIds, which sets the order of numbers on the
            // printout.
            workOrders.add(wom.getAnyWoByStorageId(id));
        }
        PrintoutHelper.buildSignedPrintout(crCtx, printoutBuilder, workOrders, data.getTotalExpense(), data.getName());
        return printoutBuilder.getView();
    }

    public static int getSignatureHeight(final int signatureWidth, final int signatureHeight,
                                         final int targetSignatureWidth)
    {
        // Integer arithmetic, multiplying before dividing: 150 * 300 / 600 = 75. A signatureWidth
        // of 0 throws ArithmeticException.
        return signatureHeight * targetSignatureWidth / signatureWidth;
    }

    private static Point getLandscapeScreenDimensions(final BaseActivity ctx)
    {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == ctx.getResources().getConfiguration().orientation;

        // Subtract approximated status bar and title bar height
        int titleBarHeight = Tools.dp2px(ctx, 40);

        if (isLandscape)
        {
            return new Point(display.getWidth(), display.getHeight() - titleBarHeight);
        }
        else
        {
            return new Point(display.getHeight(), display.getWidth() - titleBarHeight);
        }
    }

}
