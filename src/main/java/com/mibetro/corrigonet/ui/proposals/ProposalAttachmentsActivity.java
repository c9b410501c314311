/*
 * Lists the pictures attached to a proposal in the wizard. The wizard data travels in the intent,
 * and the data source lists its attachments. Tapping a row asks for confirmation before
 * DeleteAttachmentAction removes it, and the add menu delegates choosing a camera or gallery image
 * to AttachPictureUiHelper. When an image comes back, onOkResult builds an attachment and stores
 * it in the wizard data. After either change the screen applies ShowProposalAttachmentsNavigation
 * with the updated wizard data, and the helper is saved and restored with the activity's data
 * state.
 */
package com.mibetro.corrigonet.ui.proposals;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.VerticalCheckboxLabelValueIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.proposals.CreateProposalWizard.ShowProposalAttachmentsNavigation;
import com.mibetro.corrigonet.proposals.ProposalDataHolder;
import com.mibetro.corrigonet.proposals.steps.ProposalAttachmentStep.ProposalAttachment;
import com.mibetro.corrigonet.ui.wo.AttachPictureActivity;
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureAwareUiContext;
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureUiHelper;
import com.mibetro.corrigonet.ui.wo.documents.ProposalAttachPictureHandler;
import com.mibetro.enterprise.R;

import java.util.List;

public class ProposalAttachmentsActivity
        extends BaseListActivity<ProposalAttachment, ProposalAttachmentsActivity.DataSource,
        NonParcelableListDataHolder<ProposalAttachment>>
        implements AttachPictureAwareUiContext {

    /**
     * Public key read both in init and in the DataSource constructor, so both get their wizard
     * data from the same intent extra.
     */
    public static final String INTENT_WIZARD_DATA = "wizardData";

    private AttachPictureUiHelper _attachPictureUiHelper;
    private MenuItem _attachPictureMenuItem;
    private ProposalDataHolder _wizardData;

    public static void show(final MibetroUiContext uiContext, final ProposalDataHolder wizardData) {
        final Intent intent = uiContext.createIntent(ProposalAttachmentsActivity.class);
        IntentHelper.putExtra(intent, INTENT_WIZARD_DATA, wizardData);
        uiContext.startActivity(intent);
    }

    @Override
    public void init(final Intent intent) {
        super.init(intent);
        _wizardData = (ProposalDataHolder) IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_DATA);

        _attachPictureUiHelper = new AttachPictureUiHelper();
        // Each screen gets a new helper set up with the proposal-specific picture handler;
        // restoreDataState may replace it with a saved one.
        _attachPictureUiHelper.init(new ProposalAttachPictureHandler(), true);
    }

    @Override
    public void saveDataState(final BundleWriter out) {
        super.saveDataState(out);
        // The key must match the one in restoreDataState, or the helper is not found on restore.
        out.putMibetroParcelable("attachPictureUiHelper", _attachPictureUiHelper);
    }

    @Override
    public void restoreDataState(final BundleReader in) {
        super.restoreDataState(in);
        _attachPictureUiHelper = (AttachPictureUiHelper) in.getMibetroParcelable("attachPictureUiHelper");
    }

    @Override
    public void onActivityResultImpl(int requestCode, int resultCode, final Intent data) {
        super.onActivityResultImpl(requestCode, resultCode, data);
        // Every result is forwarded to the helper after the base class has seen it, with this
        // activity as the UI context.
        _attachPictureUiHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public TitleProvider<? super NonParcelableListDataHolder<ProposalAttachment>> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.corrigoweb_attachments);
    }

    public void onClick(final ProposalAttachment listDataObject, final int position) {
        // Any row tap opens a delete confirmation; the action carries the wizard data and the
        // tapped attachment so it can run from the dialog on its own.
        final OkCancelDialog dialog = new OkCancelDialog(LS.fromResId(R.string.corrigoweb_delete_attachment_caption),
                new DeleteAttachmentAction(_wizardData, listDataObject));
        showDialog(dialog);
    }

    @Override
    public void onOkResult(final int actionCode, final Intent data) {
        super.onOkResult(actionCode, data);
        // Only the camera and gallery request codes are handled, and their result intent must
        // carry the imageComment and imageUri extras.
        if (actionCode == AttachPictureActivity.REQUEST_CODE_GET_CAMERA_IMAGE ||
                actionCode == AttachPictureActivity.REQUEST_CODE_GET_GALLERY_IMAGE) {
            final String comment = data.getStringExtra("imageComment");
            final Uri imageUri = data.getParcelableExtra("imageUri");
            // The attachment is stamped with the current local time, and that date is what
            // fillItemView shows in the row.
            final ProposalAttachment attachment = _wizardData.createAttachment(imageUri, comment,
                    CurrentTimeProvider.currentLocalTime()
            );
            _wizardData.setAttachment(attachment);
            // Rather than editing the list in place, navigation is applied again with the updated
            // wizard data, so the list is shown from that data including the new attachment.
            applyCompoundNavigation(new ShowProposalAttachmentsNavigation(_wizardData));
        }
    }

    @Override
    public View createItemView(final LayoutInflaterWrapper inflater, final ViewGroup parent, final int viewType) {
        return FieldFactory.getVerticalCheckboxLabelValueArrowLayout(parent);
    }

    @Override
    public void fillItemView(final View view, final ProposalAttachment listDataObject, final int position) {
        final VerticalCheckboxLabelValueIconLayout layout = (VerticalCheckboxLabelValueIconLayout) view;
        layout.setLabel(listDataObject.getComment());
        layout.setLabelTextAppearance(R.style.TextAppearance_Default);
        // The value column shows the attachment's date formatted by DateTools.formatDate, under
        // the comment used as the label.
        layout.setValue(DateTools.formatDate(listDataObject.getDate()));
        layout.setValueTextAppearance(R.style.TextAppearance_Subhead_SecondaryLabel);
        layout.setChevronIconDrawable(true);
    }

    @Override
    public void onCreateOptionsMenu(final MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        // The menu item is kept so onPrepareOptionsMenu can change its visibility later.
        _attachPictureMenuItem = _attachPictureUiHelper.addSubMenu(menuBuilder, R.drawable.ic_menu_add, true);
    }

    @Override
    public void onPrepareOptionsMenu(final NonParcelableListDataHolder<ProposalAttachment> dataObject) {
        super.onPrepareOptionsMenu(dataObject);
        // The add item is shown only when AttachPictureUiHelper.hasCamera reports a camera for
        // this activity.
        _attachPictureMenuItem.setVisible(AttachPictureUiHelper.hasCamera(this));
    }

    public AttachPictureUiHelper getAttachPictureUiHelper() {
        return _attachPictureUiHelper;
    }

    public LS getNoDataText() {
        return LS.fromResId(R.string.corrigoweb_there_are_no_items);
    }

    @Override
    public DataSource createDataSource(final Intent intent) {
        return new DataSource(intent);
    }

    /**
     * Confirmed delete for one attachment. It is parcelable, and writeToParcel and the reader
     * constructor use the same order: base fields, then wizard data, then attachment.
     */
    public static class DeleteAttachmentAction extends SimpleActivityAction<MibetroUiContext> {
        private final ProposalDataHolder _wizardData;
        private final ProposalAttachment _attachment;

        public DeleteAttachmentAction(final ProposalDataHolder wizardData, final ProposalAttachment attachment) {
            _wizardData = wizardData;
            _attachment = attachment;
        }

        public DeleteAttachmentAction(final ParcelReader in) {
            super(in);
            _wizardData = (ProposalDataHolder) in.readMibetroParcelable();
            _attachment = (ProposalAttachment) in.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(final ParcelWriter out) {
            super.writeToParcel(out);
            out.writeMibetroParcelable(_wizardData);
            out.writeMibetroParcelable(_attachment);
        }

        @Override
        public void onAction(final MibetroUiContext context) {
            // Removes the attachment from the action's own wizard data, then navigates with that
            // same object so the list is shown from the reduced data.
            _wizardData.deleteAttachment(_attachment);
            context.applyCompoundNavigation(new ShowProposalAttachmentsNavigation(_wizardData));
        }
    }

    /**
     * Lists attachments straight from the wizard data instead of from the server; writeToParcel
     * stores the wizard data after the base fields, matching the reader constructor.
     */
    public static class DataSource extends SimpleNonParcelableListDataSource<ProposalAttachment> {
        private final ProposalDataHolder _wizardData;

        public DataSource(final Intent intent) {
            _wizardData = (ProposalDataHolder) IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_DATA);
        }

        private DataSource(final ParcelReader in) {
            super(in);
            _wizardData = (ProposalDataHolder) in.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(final ParcelWriter out) {
            super.writeToParcel(out);
            out.writeMibetroParcelable(_wizardData);
        }

        @Override
        public List<ProposalAttachment> loadDataListImpl(final boolean isOnDemand, final DataSourceLoadingContext loadingContext) throws Exception {
            // Returns whatever list the wizard data holds, without any network call.
            return _wizardData.getAttachments();
        }
    }
}
