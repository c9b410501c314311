/*
 * Shows one image and a caption field, and attaches the image with that caption when the user
 * saves. init reads the image URI and an AttachPictureHandler from the launch intent, and
 * DataHolder.createDataHolder reads the same handler again to seed the caption with its default
 * comment. onFillUI puts the caption into its field and loads the image with Glide,
 * fillDataHolderImpl copies the caption back, validation warns on an empty or invalid name, and
 * save runs the handler in a background task and then shows the UI action it returns.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.controls.EditText;
import com.mibetro.common.ui.controls.HideProgressListener;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.GlideApp;
import com.mibetro.corrigonet.ui.RequestCodes;
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureHandler;
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureUiHelper;
import com.mibetro.corrigonet.ui.wo.documents.DocumentNameHelper;
import com.mibetro.enterprise.R;

public class AttachPictureActivity extends ActivityWithDataHolder<AttachPictureActivity.UIDataHolder, AttachPictureActivity.DataHolder, AttachPictureActivity.DataSource> {
    public static final int REQUEST_CODE_GET_CAMERA_IMAGE = RequestCodes.GET_CAMERA_IMAGE;
    public static final int REQUEST_CODE_GET_GALLERY_IMAGE = RequestCodes.GET_GALLERY_IMAGE;
    /**
     * Intent key for the AttachPictureHandler; both init and DataHolder.createDataHolder read the
     * handler under this key.
     */
    public static final String INTENT_ATTACH_HANDLER = "attachHandler";

    private EditText _captionView;
    private Uri _imageUri;
    private ProgressBar _progressView;
    private ImageView _imageView;
    private AttachPictureHandler _attachHandler;

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // The URI is kept in a field because both onFillUI and save use it.
        _imageUri = AttachPictureUiHelper.getImageUri(intent);
        // save later calls this handler, so init must have run before a save.
        _attachHandler = IntentHelper.getParcelableExtra(intent, INTENT_ATTACH_HANDLER);
        AttachPictureUiHelper.takePersistableUriPermission(this, intent);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        // The screen title comes from a fixed resource id.
        return StaticTitleProvider.fromResId(2131822030);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    @Override
    public void createUI() {
        setContentView(R.layout.wo_attach_picture);

        _captionView = findViewById(R.id.picture_note_caption);
        _imageView = findViewById(R.id.picture_note_image);
        _progressView = findViewById(R.id.picture_note_progress);

        Button saveButton = findViewById(R.id.picture_note_save_btn);

        saveButton.setOnClickListener(getSubmitClickListener());
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        _captionView.setText(uiDataHolder.getComment());
        // Memory and disk caching are both turned off, so the image is loaded from the URI each
        // time the UI is filled; the progress view is handed to HideProgressListener as the load
        // listener.
        GlideApp.with(this)
                .load(_imageUri)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new HideProgressListener(_progressView))
                .into(_imageView);
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder dataHolder) {
        // The caption field is the only value copied from the views into the UI data holder.
        dataHolder.setComment(_captionView.getStringValue());
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder dataHolder, ValidationMessageBuilder messageBuilder) {
        super.fillValidationMessageBuilder(dataHolder, messageBuilder);
        // Reads the field directly, which returns the same value as getComment.
        if (StringTools.isEmpty(dataHolder._comment)) {
            messageBuilder.addWarning(2131822034);
        }
        // Runs even when the caption is empty, so both warnings can appear together.
        if (!DocumentNameHelper.isDocumentNameValid(dataHolder.getComment())) {
            messageBuilder.addWarning(LS.fromResId(2131822033));
        }
    }

    @Override
    public void save(final UIDataHolder dataHolder) {
        executeTask(
                new MibetroAsyncTask<MibetroUiContext, DelegatedUIAction<MibetroUiContext>>(2131822028) {
                    @Override
                    public DelegatedUIAction<MibetroUiContext> makeBackgroundJob() throws Exception {
                        // Runs in the background job and returns a DelegatedUIAction rather than
                        // touching the UI itself.
                        return _attachHandler.handlePicture(getContext(), dataHolder.getComment(), _imageUri);
                    }

                    @Override
                    public void handleResult(DelegatedUIAction<MibetroUiContext> result, MibetroUiContext uiContext) {
                        // The action from the handler is shown with the UI context once the
                        // background job has finished.
                        result.showUI(uiContext);
                    }
                }
        );
    }

    @Override
    public boolean shouldWarnBeforeBack() {
        // Returning true makes the screen warn before going back.
        return true;
    }

    /**
     * Parcels only the caption, after the base class's data; reading and writing must keep this
     * order.
     */
    public static class UIDataHolder extends BaseDataHolder {
        private String _comment;

        public UIDataHolder() {
        }

        public UIDataHolder(ParcelReader parcel) {
            super(parcel);
            _comment = parcel.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter parcel) {
            super.writeToParcel(parcel);
            parcel.writeString(_comment);
        }

        public String getComment() {
            return _comment;
        }

        public void setComment(String comment) {
            _comment = comment;
        }
    }

    /**
     * Has no fields of its own; its constructors pass straight to AbstractDataHolder.
     */
    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {
        }

        public DataHolder(ParcelReader parcel) {
            super(parcel);
        }

        public DataHolder(AbstractDataHolder source) {
            super(source);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext ctx, Intent intent) {
            UIDataHolder result = new UIDataHolder();
            // The intent is expected to carry the handler here, because its default comment is
            // read at once to seed the caption.
            AttachPictureHandler attachHandler = IntentHelper.getParcelableExtra(intent, AttachPictureActivity.INTENT_ATTACH_HANDLER);
            String defaultDocumentName = attachHandler.getDefaultComment(ctx);
            result.setComment(defaultDocumentName);
            return result;
        }
    }

    /**
     * Creates only an empty DataHolder, since this screen loads nothing beyond what the intent
     * carries.
     */
    public static class DataSource extends EmptyDataSource<DataHolder> {
        public DataSource() {
        }

        public DataSource(ParcelReader parcel) {
            super(parcel);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }
}
