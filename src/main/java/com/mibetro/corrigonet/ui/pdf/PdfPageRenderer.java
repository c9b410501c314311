/*
 * Renders single PDF pages into white ARGB bitmaps and hands each one to a Glide callback, one
 * page at a time. The lock is static, so rendering and close are serialized across all instances,
 * not only within one renderer.
 */
package com.mibetro.corrigonet.ui.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;

import com.bumptech.glide.load.data.DataFetcher;
import com.mibetro.common.Tools;

import timber.log.Timber;

public class PdfPageRenderer {

	private static final String TAG = Tools.getDebugLogTag(PdfPageRenderer.class);
	private static final Object _renderLock = new Object();
	private final PdfRenderer _pdfRenderer;

	public PdfPageRenderer(PdfRenderer renderer) {
		_pdfRenderer = renderer;
	}

	public void render(PdfPageData pageModel, int width, int height, DataFetcher.DataCallback<? super Bitmap> callback) {
		Timber.d("Schedule rendering of the page %s", pageModel);
		// Skip is checked inside the lock. A page marked to skip while waiting here is never
		// opened, and the callback gets no result.
		synchronized (_renderLock) {
			if (pageModel.isSkip()) {
				Timber.d("Skipping rendering of the page %s", pageModel);
				return;
			}
			PdfRenderer.Page page = _pdfRenderer.openPage(pageModel.getPosition());
			// Integer.MIN_VALUE means the original size was requested
			width = width == Integer.MIN_VALUE ? pageModel.getWidth() : width;
			height = height == Integer.MIN_VALUE ? pageModel.getHeight() : height;
			Timber.d("Rendering sync " + pageModel + " width=" + width + "; height=" + height);
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// Fills the bitmap with white first, because page.render draws over the existing
			// pixels and a new bitmap would otherwise stay transparent behind the page.
			bitmap.eraseColor(Color.WHITE);
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			callback.onDataReady(bitmap);
			// The page is closed only after the callback returns. The platform PdfRenderer allows
			// one open page at a time, and the lock keeps it that way.
			page.close();
		}
	}

	public void close() {
		// Takes the same lock, so the document is not closed in the middle of a render.
		synchronized (_renderLock) {
			_pdfRenderer.close();
		}
	}
}
