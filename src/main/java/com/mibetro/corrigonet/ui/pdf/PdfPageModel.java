/*
 * Binds one PDF page to its document Uri and to the renderer that draws it; this is the model
 * Glide loads bitmaps for through PdfPageModelLoader. Rendering and the skip flag are forwarded to
 * the PdfPageData, so setSkip affects every model that holds the same page data.
 */
package com.mibetro.corrigonet.ui.pdf;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;

import java.util.Objects;

public class PdfPageModel {

	private final Uri _uri;
	private final PdfPageRenderer _renderer;
	private final PdfPageData _pageData;

	public PdfPageModel(PdfPageRenderer renderer, Uri uri, PdfPageData pageData) {
		_uri = uri;
		_renderer = renderer;
		_pageData = pageData;
	}

	public void render(int width, int height, DataFetcher.DataCallback<? super Bitmap> callback) {
		_renderer.render(_pageData, width, height, callback);
	}

	public void setSkip(boolean skip) {
		_pageData.setSkip(skip);
	}

	public PdfPageData getPageData() {
		return _pageData;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		PdfPageModel that = (PdfPageModel)o;
		// Two models are equal when they have the same document Uri and page position. hashCode
		// hashes the page data, which covers the position and the size.
		return _uri.equals(that._uri) && _pageData.getPosition() == that._pageData.getPosition();
	}

	@Override
	public int hashCode() {
		return Objects.hash(_uri, _pageData);
	}
}
