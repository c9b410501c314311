/*
 * A parcelable snapshot of a PDF: its Uri plus size data for each page, read by index. getPage
 * follows List.get, so an index outside 0 to getPagesCount()-1 throws. The parcel constructor
 * reads the Uri and then the page list, which is the order writeToParcel writes them.
 */
package com.mibetro.corrigonet.ui.pdf;

import android.net.Uri;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

import java.util.List;

@SuppressWarnings("unused")
public class PdfDocumentData implements MibetroParcelable {

	private final List<PdfPageData> _pages;
	private final Uri _uri;

	public PdfDocumentData(Uri uri, List<PdfPageData> pages) {
		_uri = uri;
		_pages = pages;
	}

	public Uri getUri() {
		return _uri;
	}

	public PdfPageData getPage(int idx) {
		return _pages.get(idx);
	}

	public int getPagesCount() {
		return _pages.size();
	}

	private PdfDocumentData(ParcelReader p) {
		_uri = p.readParcelable();
		_pages = p.readTypedList();
	}

	@Override
	public void writeToParcel(ParcelWriter p) {
		p.writeParcelable(_uri, 0);
		p.writeTypedList(_pages);
	}
}
