/*
 * Shows a PDF as a vertically scrolling, zoomable list of page images. During loading, a subclass
 * supplies a PdfDataSource for the intent's url. That source is loaded first, and then the file at
 * its Uri is opened once, only to record each page's width and height. When the UI is filled, the
 * file is opened again for a renderer that the adapter shares across all pages. A page renders
 * through Glide only while attached, and the renderer is closed on pause. The scroll state travels
 * through the data state bundle and is applied once an adapter exists.
 */
package com.mibetro.corrigonet.ui.pdf;

import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.ui.dialogs.ErrorDialog;
import com.mibetro.corrigonet.ui.GlideApp;
import com.mibetro.enterprise.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Subclasses only decide where the PDF comes from, through createPdfDataSource; layout, loading
 * and rendering are fixed here.
 */
public abstract class PdfViewerActivity extends ActivityWithDataSource<PdfViewerActivity.DataSource, PdfViewerActivity.DataHolder> {
    protected static final String INTENT_URL = "url";
    private static final String STATE_KEY_RECYCLER = "recyclerState";

    private ZoomableRecyclerView _recycler;
    private ZoomableLayoutManager _layoutManager;
    private PageAdapter _adapter;

    /**
     * Layout manager state read back from the data state bundle; it is held until onFillUI applies
     * it, then set to null.
     */
    @Nullable
    private Parcelable _recyclerState;

    /**
     * Puts the url into the caller's intent under INTENT_URL, where createDataSource reads it
     * back, then starts that intent.
     */
    public static void show(@NonNull MibetroUiContext mibetroContext,
                            @NonNull Intent intent,
                            @NonNull String url) {
        intent.putExtra(PdfViewerActivity.INTENT_URL, url);
        mibetroContext.startActivity(intent);
    }

    @Override
    public void saveDataState(@NonNull BundleWriter dataWriter) {
        super.saveDataState(dataWriter);
        // A restored state that onFillUI has not yet applied is saved again, so the restored
        // position is not replaced by the layout manager's current state.
        Parcelable recyclerState = _recyclerState != null ? _recyclerState : _layoutManager.onSaveInstanceState();
        dataWriter.putParcelable(STATE_KEY_RECYCLER, recyclerState);
    }

    @Override
    public void restoreDataState(@NonNull BundleReader dataReader) {
        super.restoreDataState(dataReader);
        // This is null when no state was saved under STATE_KEY_RECYCLER.
        _recyclerState = dataReader.getParcelable(STATE_KEY_RECYCLER);
    }

    @Override
    public final void createUI() {
        setContentView(R.layout.pdf_preview);

        _layoutManager = new ZoomableLayoutManager(this);

        _recycler = findViewById(R.id.pdf_preview_recycler);
        _recycler.setLayoutManager(_layoutManager);
        // Scale changes reported by the recycler go to the layout manager, which also lays out the
        // pages.
        _recycler.setOnScaleChangeListener(_layoutManager);

        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.pin_line_divider));

        _recycler.addItemDecoration(decoration);
    }

    @Override
    public final void onFillUI(@NonNull PdfViewerActivity.DataHolder dataHolder) {
        super.onFillUI(dataHolder);

        try {
            // A new read-only descriptor is needed because the one used while loading was closed
            // together with its renderer; the adapter's PdfRenderer takes this one over.
            ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(dataHolder.getPdfDocumentData().getUri(), "r");

            _adapter = new PageAdapter(getLayoutInflater(),
                    dataHolder.getPdfDocumentData(),
                    descriptor);
            _recycler.setAdapter(_adapter);
            // The saved state is applied only after setAdapter so that positions refer to the new
            // page list, and it is cleared so a later fill does not jump back.
            if (_recyclerState != null) {
                _layoutManager.onRestoreInstanceState(_recyclerState);
                _recyclerState = null;
            }
        } catch (Exception exOpenFile) {
            Timber.e(exOpenFile, "Failed to open file descriptor");
            if (isFirstFillUIPersistent()) {
                showDialog(ErrorDialog.create(getMibetroContext(),
                        true,
                        LS.fromResId(R.string.alert_can_not_open_preview),
                        LS.concat(
                                LS.fromResId(R.string.label_error),
                                LS.fromString("\n" + exOpenFile.toString())
                        )));
            }
        }
    }

    /**
     * Releases the adapter's renderer when the activity pauses; _adapter is still null if no fill
     * has succeeded.
     */
    @Override
    public void onPauseUnsafe() {
        super.onPauseUnsafe();

        if (_adapter != null) {
            _adapter.close();
        }
    }

    @NonNull
    @Override
    public final DataSource createDataSource(@NonNull Intent intent) {
        // The url is passed to the subclass as is, even when the extra is missing and it is null.
        String url = intent.getStringExtra(INTENT_URL);
        return new DataSource(createPdfDataSource(url));
    }

    public abstract PdfDataSource createPdfDataSource(String url);

    /**
     * Carries the loaded document data; the copy constructor shares the same PdfDocumentData
     * reference with its source.
     */
    public static class DataHolder extends AbstractDataHolder {
        private PdfDocumentData _pdfDocumentData;

        public DataHolder() {
        }

        public DataHolder(DataHolder source) {
            super(source);
            _pdfDocumentData = source._pdfDocumentData;
        }

        public DataHolder(ParcelReader p) {
            super(p);
            // Reads the document data in the same order that writeToParcel writes it, after the
            // base fields.
            _pdfDocumentData = (PdfDocumentData) p.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(@NonNull ParcelWriter p) {
            super.writeToParcel(p);
            p.writeMibetroParcelable(_pdfDocumentData);
        }


        public PdfDocumentData getPdfDocumentData() {
            return _pdfDocumentData;
        }

        public void setPdfDocumentData(PdfDocumentData pdfDocumentData) {
            this._pdfDocumentData = pdfDocumentData;
        }
    }

    /**
     * Wraps the subclass's PdfDataSource and turns its Uri into page metadata.
     */
    public static class DataSource extends AbstractDataSource<PdfViewerActivity.DataHolder> {
        private final PdfDataSource _pdfDataSource;

        public DataSource(PdfDataSource pdfDataSource) {
            super(PersistIsLoadedState.PersistState);
            _pdfDataSource = pdfDataSource;
        }

        public DataSource(ParcelReader p) {
            super(p);
            _pdfDataSource = (PdfDataSource) p.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(@NonNull ParcelWriter p) {
            super.writeToParcel(p);
            p.writeMibetroParcelable(_pdfDataSource);
        }

        @NonNull
        @Override
        public DataHolder createEmptyDataHolder() {
            return new PdfViewerActivity.DataHolder();
        }

        @NonNull
        @Override
        public DataHolder loadDataImpl(@Nullable PdfViewerActivity.DataHolder data, boolean isForce, @NonNull DataSourceLoadingContext context) throws Exception {
            // The nested source is loaded first so that its data holder can supply the Uri;
            // isForce is passed through unchanged.
            context.loadDataSource(_pdfDataSource, isForce);

            Uri uri = _pdfDataSource.getDataHolder().getUri();

            ParcelFileDescriptor descriptor = context.getAndroidContext().getContentResolver().openFileDescriptor(uri, "r");

            PdfRenderer pdfRenderer = new PdfRenderer(descriptor);

            int pageCount = pdfRenderer.getPageCount();
            List<PdfPageData> pages = new ArrayList<>(pageCount);
            // Each page is opened and closed before the next one, because PdfRenderer allows only
            // one open page at a time. For example, a three-page file yields PdfPageData entries
            // 0, 1 and 2, each with that page's width and height.
            for (int i = 0; i < pageCount; i++) {
                PdfRenderer.Page page = pdfRenderer.openPage(i);
                pages.add(new PdfPageData(i, page.getWidth(), page.getHeight()));
                page.close();
            }
            // Only page sizes are needed here; closing the renderer also closes the descriptor
            pdfRenderer.close();

            DataHolder result = createDataHolder(data);
            // Only the Uri and the page sizes are kept; the renderer for drawing is created later
            // by PageAdapter.
            result.setPdfDocumentData(new PdfDocumentData(uri, pages));
            return result;
        }

    }

    /**
     * Holds one page's view, plus the Glide target of its last render so that request can be
     * cleared.
     */
    public static class PageViewHolder extends RecyclerView.ViewHolder {
        private final View _itemView;
        private final ImageView _imageView;
        private Target<?> _target;
        private PdfPageModel _pageModel;

        public PageViewHolder(@NonNull View itemView) {
            super(itemView);
            _itemView = itemView;
            _imageView = itemView.findViewById(R.id.pref_preview_page);
        }

        public void setPage(@NonNull PdfPageRenderer renderer,
                            @NonNull Uri uri,
                            @NonNull PdfPageData pageData) {
            // The existing params are copied into the zoomable layout's type, then given this
            // page's aspect ratio, and updateHeight recomputes the height from it.
            ZoomableLayoutManager.LayoutParams layoutParams =
                    new ZoomableLayoutManager.LayoutParams(_itemView.getLayoutParams());
            layoutParams.aspectRatio = pageData.getAspectRatio();
            layoutParams.updateHeight();
            _itemView.setLayoutParams(layoutParams);

            // A new model is built on every bind, but nothing is drawn until renderPage runs on
            // attach.
            _pageModel = new PdfPageModel(renderer, uri, pageData);
        }

        public void renderPage() {
            // Undoes the skip flag that was set when the view last detached.
            _pageModel.setSkip(false);
            // Clears the previous request for this view before starting a new one, so two renders
            // do not compete for the same ImageView.
            if (_target != null) {
                GlideApp.with(_imageView).clear(_target);
            }

            int pageWidth = _pageModel.getPageData().getRenderWidth();
            int pageHeight = _pageModel.getPageData().getRenderHeight();

            // Memory and disk caching are off, so each attach renders the page again through the
            // shared renderer, sized to the page's render width and height.
            _target = GlideApp.with(_imageView)
                    .load(_pageModel)
                    .override(pageWidth, pageHeight)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(_imageView);
        }

        /**
         * Marks the current model as skipped; the adapter calls this when the view leaves the
         * window.
         */
        public void setSkip(boolean skip) {
            _pageModel.setSkip(skip);
        }
    }

    /**
     * Owns the single PdfPageRenderer used by every page holder; close() must run to release it
     * together with its descriptor.
     */
    public static class PageAdapter extends RecyclerView.Adapter<PageViewHolder> {
        private final LayoutInflater _inflater;
        private final PdfPageRenderer _renderer;
        private final PdfDocumentData _documentData;

        public PageAdapter(@NonNull LayoutInflater inflater,
                           @NonNull PdfDocumentData documentData,
                           @NonNull ParcelFileDescriptor descriptor) throws IOException {
            _inflater = inflater;
            // PdfRenderer throws IOException when the descriptor does not hold a readable PDF, and
            // onFillUI catches it.
            _renderer = new PdfPageRenderer(new PdfRenderer(descriptor));
            _documentData = documentData;
        }

        @NonNull
        @Override
        public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = _inflater.inflate(R.layout.pdf_preview_page, parent, false);
            return new PageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
            // Binding sets only the size and the model; rendering waits for
            // onViewAttachedToWindow.
            holder.setPage(_renderer, _documentData.getUri(), _documentData.getPage(position));
        }

        @Override
        public void onViewAttachedToWindow(@NonNull PageViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // A page is drawn only when its view becomes visible in the window.
            holder.renderPage();
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull PageViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // The model of a detached view is flagged to skip, without clearing its Glide target.
            holder.setSkip(true);
        }

        @Override
        public int getItemCount() {
            // The item count is the page count recorded while loading, one item per page.
            return _documentData.getPagesCount();
        }

        public void close() {
            _renderer.close();
        }
    }
}
