/*
 * Displays the signature image of a work order and offers an action to add another signature.
 * DataSource.loadDataImpl first loads the work order through the wrapper. It then loads the
 * signature document through a cached document source and stores that holder on DataHolder, and
 * onFillUI later decodes those bytes into the image view. The bitmap field is shared state:
 * recycleBitmap releases it before each new decode and when the activity pauses. The add-signature
 * menu item is created in onCreateOptionsMenu, and onPrepareOptionsMenu sets its visibility from
 * the work order's allowed operations.
 */
package com.mibetro.corrigonet.ui.wo.signature;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MenuItem;
import android.widget.ImageView;

import com.mibetro.common.Log;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.utils.tools.ImageTools;
import com.mibetro.corrigonet.ui.wo.WODataSourceWrapper;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContextHelper;
import com.mibetro.corrigonet.ui.wo.documents.CachedDocumentDataSource;
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;
import com.mibetro.enterprise.R;

public class WOSignatureDetailsActivity extends ActivityWithDataSource<WOSignatureDetailsActivity.DataSource, WOSignatureDetailsActivity.DataHolder>
        implements WorkOrderUiContext {
    private ImageView _image;
    /**
     * Decoded signature image owned by this activity; recycleBitmap clears it on pause and before
     * each redecode.
     */
    private Bitmap _bitmap;
    private MenuItem _menuItemAddSignature;

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    @Override
    public void createUI() {
        setContentView(R.layout.wo_signature_details);
        _image = (ImageView) findViewById(R.id.signature_details_image);
    }

    @Override
    public void onFillUI(DataHolder dataHolder) {
        super.onFillUI(dataHolder);
        // Releases the previous bitmap first, so repeated fills do not hold two decoded images at
        // once.
        recycleBitmap();

        // The default display's width is passed to the decoder along with the document bytes.
        _bitmap = ImageTools.getBitmapFromByteArray(dataHolder.getBinaryData(), getWindowManager().getDefaultDisplay().getWidth());
        _image.setImageBitmap(_bitmap);
    }

    private void recycleBitmap() {
        if (_bitmap != null && !_bitmap.isRecycled()) {
            // Detaches the bitmap from the view before recycling, so the view is not left drawing
            // a recycled bitmap, which Android rejects.
            _image.setImageBitmap(null);
            _bitmap.recycle();
            _bitmap = null;
            // Requests a garbage collection after releasing the pixels; the logMemory calls in
            // onPauseUnsafe record usage before and after this.
            System.gc();
        }
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.signature);
    }

    @Override
    public WorkOrder getWorkOrder() {
        // Builds a new helper on each call from the context and the data source's work-order
        // source; getExistingWorkOrder does the same.
        return new WorkOrderUiContextHelper(getMibetroContext(), getDataSource().getWoDataSource()).getWorkOrder();
    }

    @Override
    public WorkOrder getExistingWorkOrder() {
        return new WorkOrderUiContextHelper(getMibetroContext(), getDataSource().getWoDataSource()).getExistingWorkOrder();
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        _menuItemAddSignature = menuBuilder.addToActionBar(R.string.addSignatureTitle, R.drawable.ic_menu_add,
                new ActivityAction<WOSignatureDetailsActivity>() {
                    @Override
                    public void onAction(WOSignatureDetailsActivity activity) {
                        // Reads the existing work order and hands its storage and customer ids to
                        // CaptureSignatureAction, which checks the order's status before acting.
                        WorkOrder workOrder = activity.getExistingWorkOrder();
                        new CaptureSignatureAction<>(workOrder.getStorageId(),workOrder.getCustomerId()).checkStatusAndDoAction(activity, workOrder.getStatus(), true);
                    }
                });
    }

    @Override
    public void onPrepareOptionsMenu(DataHolder dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        // Shows the add-signature item only when the work order allows ADD_SIGNATURE; this relies
        // on onCreateOptionsMenu having already set the field.
        _menuItemAddSignature.setVisible(dataHolder.getWoDataHolder().isOperationAllowed(WoOperationId.ADD_SIGNATURE));
    }

    @Override
    public void onPauseUnsafe() {
        Log.logMemory("Before image recycle");
        // Recycles before calling super, so the image memory is freed while the activity is
        // paused.
        recycleBitmap();
        Log.logMemory("After image recycle");
        super.onPauseUnsafe();
    }

    public static class DataHolder extends AbstractDataHolderWithWO {

        private CachedDocumentDataSource.DocumentDataHolder _documentDataHolder;

        public DataHolder() {

        }

        public DataHolder(DataHolder dataHolder) {
            super(dataHolder);
        }

        public byte[] getBinaryData() {
            // Precondition: setDocumentDataHolder must have run, which loadDataImpl does after
            // loading the document.
            return _documentDataHolder.getBinaryData();
        }

        public void setDocumentDataHolder(CachedDocumentDataSource.DocumentDataHolder documentDataHolder) {
            _documentDataHolder = documentDataHolder;
        }
    }


    public static class DataSource extends WODataSourceWrapper<DataHolder> {

        public DataSource(Intent intent) {
            super(intent);
        }

        public DataSource(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        @Override
        public DataHolder loadDataImpl(DataHolder dataHolder, boolean forceRefresh, DataSourceLoadingContext context) throws Exception {
            // The wrapper loads the work order first, and its ids drive the document load below.
            DataHolder dh1 = super.loadDataImpl(dataHolder, forceRefresh, context);
            WorkOrder workOrder = dh1.getWoDataHolder().getWorkOrder();
            // Reload the signature document when the cached copy is not the current server attachment
            boolean force = workOrder.getSignatureAttachmentServerId() != -1 &&
                    workOrder.getCachedSignatureDocumentId() != workOrder.getSignatureAttachmentServerId();
            // The document source is keyed by the work order's local id and its server attachment
            // id.
            AbstractDataSource<CachedDocumentDataSource.DocumentDataHolder> ds = new CachedDocumentDataSource(workOrder.getLocalId(), workOrder.getSignatureAttachmentServerId());
            context.loadDataSource(ds, force);
            // Example: a server id of 42 and a cached id of 17 give force true, so the document is
            // reloaded, 42 is stored as the cached id and the order is saved to the database. The
            // next load sees 42 equal to 42 and uses the cached copy. A server id of -1 never
            // forces a reload.
            if (force) {
                WorkOrderManager woManager = context.getWorkOrderManager();
                workOrder.setCachedSignatureDocumentId(workOrder.getSignatureAttachmentServerId());
                woManager.saveWorkOrderToDB(workOrder);
            }
            // Hands the loaded document holder to the data holder so onFillUI can read its bytes.
            dh1.setDocumentDataHolder(ds.getDataHolder());
            return dh1;
        }
    }
}
