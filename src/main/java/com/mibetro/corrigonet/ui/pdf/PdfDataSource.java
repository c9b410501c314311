/*
 * An abstract data source that downloads a PDF from a fixed URL into a file the subclass chooses,
 * and exposes that file as a Uri through its DataHolder. loadDataImpl runs the download on every
 * load or refresh, then copies the current holder and stores the file's Uri in the copy. The URL,
 * the base state and the holder's Uri are all parceled, so the source and its holder can both be
 * rebuilt.
 */
package com.mibetro.corrigonet.ui.pdf;

import android.content.Context;
import android.net.Uri;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.files.FileHelper;
import com.mibetro.common.jcservice.Http;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;

import java.io.File;

abstract public class PdfDataSource extends AbstractDataSource<PdfDataSource.DataHolder> {

	private final String _url;

	public PdfDataSource(String url) {
		super(PersistIsLoadedState.PersistState);
		_url = url;
	}

	//region Parcelable
	public PdfDataSource(ParcelReader p) {
		super(p);
		_url = p.readString();
	}

	@Override
	public void writeToParcel(ParcelWriter p) {
		super.writeToParcel(p);
		p.writeString(_url);
	}
	//endregion

	@Override
	public final  PdfDataSource.DataHolder createEmptyDataHolder() {
		return new PdfDataSource.DataHolder();
	}

	/**
	 * The file where the download is saved. loadDataImpl passes its loading context here as the
	 * BaseContext.
	 */
	abstract public File getDestinationFile(BaseContext baseContext);

	@Override
	public final PdfDataSource.DataHolder loadDataImpl(PdfDataSource.DataHolder currentDataHolder, boolean isRefresh, DataSourceLoadingContext loadingContext) throws Exception {
		Context context = loadingContext.getAndroidContext();
		File file = getDestinationFile(loadingContext);
		// If the download throws, the exception leaves loadDataImpl before any new holder is
		// built, and the current holder stays as it was.
		Http.downloadBinaryFile(context, _url, file);
		PdfDataSource.DataHolder dataHolder = createDataHolder(currentDataHolder);
		dataHolder.setUri(FileHelper.getUriForFile(context, file));
		return dataHolder;
	}

	static public class DataHolder extends AbstractDataHolder {
		private Uri _uri;

		public DataHolder() {

		}

		/**
		 * Copy constructor. The Uri object is shared with the original; Uri is immutable.
		 */
		public DataHolder(DataHolder orig) {
			super(orig);
			_uri = orig._uri;
		}

		//region: Parcelable
		private DataHolder(ParcelReader p) {
			super(p);
			_uri = p.readParcelable();
		}

		@Override public void writeToParcel(ParcelWriter p) {
			super.writeToParcel(p);
			p.writeParcelable(_uri, 0);
		}
		//endregion

		public Uri getUri() {
			return _uri;
		}

		public void setUri(Uri uri) {
			_uri = uri;
		}
	}

}
