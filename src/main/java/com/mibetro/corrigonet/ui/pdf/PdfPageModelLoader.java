/*
 * A Glide ModelLoader that turns a PdfPageModel into a Bitmap. The Factory makes a new loader on
 * each build, and buildLoadData pairs a cache key with a Fetcher. The Fetcher's loadData asks the
 * model to render at the requested size, and the renderer hands the bitmap straight to Glide's
 * callback. Every model is accepted, and results are reported to Glide as coming from local data.
 */
package com.mibetro.corrigonet.ui.pdf;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

public class PdfPageModelLoader implements ModelLoader<PdfPageModel, Bitmap> {

	@Nullable
	@Override
	public LoadData<Bitmap> buildLoadData(PdfPageModel model, int width, int height, Options options) {
		// ObjectKey wraps the model itself, so Glide's cache keys follow PdfPageModel.equals and
		// hashCode: the same document Uri and page position.
		return new LoadData<>(new ObjectKey(model), new Fetcher(model, width, height));
	}

	@Override
	public boolean handles(PdfPageModel model) {
		return true;
	}

	public static class Factory implements ModelLoaderFactory<PdfPageModel, Bitmap> {

		@NonNull
		@Override
		public ModelLoader<PdfPageModel, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
			return new PdfPageModelLoader();
		}

		@Override
		public void teardown() {

		}
	}

	public static class Fetcher implements DataFetcher<Bitmap> {

		private final PdfPageModel _model;
		private final int _width;
		private final int _height;

		public Fetcher(PdfPageModel model, int width, int height) {
			_model = model;
			_width = width;
			_height = height;
		}

		@Override
		public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
			// Width and height are Glide's requested target size. Integer.MIN_VALUE makes
			// PdfPageRenderer use the page's own size.
			_model.render(_width, _height, callback);
		}

		@Override
		public void cleanup() {

		}

		@Override
		public void cancel() {

		}

		@NonNull
		@Override
		public Class<Bitmap> getDataClass() {
			return Bitmap.class;
		}

		@NonNull
		@Override
		public DataSource getDataSource() {
			return DataSource.LOCAL;
		}
	}

}
