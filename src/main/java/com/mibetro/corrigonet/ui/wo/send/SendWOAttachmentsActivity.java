/*
 * Reuses the work-order documents list as the attachments step of the send wizard, adding a
 * checkbox per document so the user can pick which ones to send. Checked document server ids live
 * in _checkedIds. The list is seeded from the wizard data on the first fill, kept across
 * saveDataState/restoreDataState, and updated by OnCheckListener as boxes toggle. Pressing back
 * commits the choice: the ids are written into the wizard data and the AttachmentsStep's
 * handleResult runs in a background task.
 */
package com.mibetro.corrigonet.ui.wo.send;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.layout.VerticalCheckboxLabelValueIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureUiHelper;
import com.mibetro.corrigonet.ui.wo.documents.Document;
import com.mibetro.corrigonet.ui.wo.documents.DocumentsListActivity;
import com.mibetro.corrigonet.ui.wo.send.steps.AttachmentsStep;
import com.mibetro.enterprise.R;

import mibetro.enterprise.database.orm.table.state.ActorType;

import java.util.ArrayList;

public class SendWOAttachmentsActivity extends DocumentsListActivity {

    private static final String INTENT_WIZARD_STEP = "wizardStep";

    private AttachmentsStep _wizardStep;
    /**
     * One listener is shared by all rows; it tells documents apart only by the checkbox tag set in
     * fillItemView.
     */
    private final OnCheckListener _checkedListener = new OnCheckListener();
    /**
     * Null until restored or seeded in onFillUI; fillItemView and onCheck assume it has been set.
     */
    private ArrayList<Integer> _checkedIds;
    private SendWoDataHolder _wizardData;

    public static void show(MibetroUiContext context, AttachmentsStep step, int woId, AttachPictureUiHelper attachPictureUiHelper) {
        // Only the step is added as an extra; the wizard data is taken from the step in init().
        final Intent intent = createBaseIntent(ActorType.WORK_ORDER, woId, attachPictureUiHelper);
        intent.setClass(context.getWrappedContext(), SendWOAttachmentsActivity.class);
        IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, step);
        context.startActivity(intent);
    }

    @Override
    public void saveDataState(BundleWriter outState) {
        super.saveDataState(outState);
        // The "checkedList" key must match the one read in restoreDataState.
        outState.putIntegerArrayList("checkedList", _checkedIds);
    }

    @Override
    public void restoreDataState(BundleReader inState) {
        super.restoreDataState(inState);
        // Yields null when nothing was saved, which leaves seeding to onFillUI.
        _checkedIds = inState.getIntegerArrayList("checkedList");
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _wizardStep = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_STEP);
        // The cast assumes the step was built with a SendWoDataHolder.
        _wizardData = (SendWoDataHolder) _wizardStep.getWizardData();
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.Wiz_Attachments);
    }

    @Override
    public void onFillUI(SimpleOnlineListDataHolder<Document> dataHolder) {
        super.onFillUI(dataHolder);
        // Seeds only when nothing was restored, so ticks made before a state save survive. The
        // copy keeps toggles away from the wizard data until back is pressed.
        if (_checkedIds == null) {
            _checkedIds = new ArrayList<Integer>(_wizardData.getAttachmentIds());
        }
    }

    @Override
    public void fillItemView(View view, Document document, int position) {
        super.fillItemView(view, document, position);
        final VerticalCheckboxLabelValueIconLayout cblil = (VerticalCheckboxLabelValueIconLayout) view;
        cblil.setCheckboxFocusable(isCheckable());
        cblil.setCheckboxClickable(isCheckable());
        cblil.setCheckboxVisible(isCheckable());
        // The listener is detached before the tag and checked state are set, so that setChecked on
        // a reused row cannot fire onCheck and change the ids of another document. It is
        // reattached afterwards.
        cblil.removeOnCheckedChangeListener(_checkedListener);
        cblil.setCheckboxTag(document.getServerId());
        cblil.setChecked(_checkedIds.contains(document.getServerId()));
        cblil.addOnCheckedChangeListener(_checkedListener);
    }

    private boolean isCheckable() {
        // Checkboxes appear and back is intercepted only when a step came in the intent.
        return (_wizardStep != null);
    }

    public final class OnCheckListener implements CompoundButton.OnCheckedChangeListener {

        private OnCheckListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton c, boolean isChecked) {
            final Integer docServerId = (Integer) c.getTag();
            if (docServerId == null) {
                // fillItemView sets the tag before attaching the listener, so a missing tag means
                // the view was not filled through it.
                throw new IllegalStateException("Tag must be assigned to this view in fillUi().");
            }
            onCheck(docServerId, isChecked);
        }
    }

    public void onCheck(int docServerId, boolean checked) {
        if (checked) {
            // Ids are appended without a duplicate check, so each check must be matched by exactly
            // one uncheck.
            _checkedIds.add(docServerId);
        } else {
            // The Integer cast selects remove(Object) instead of remove(int index). Without it, id
            // 7 would remove the element at position 7 rather than the value 7.
            _checkedIds.remove((Integer) docServerId);
        }
    }

    @Override
    public boolean onBackPressedImpl() {
        // Without a step there is nothing to commit, so it returns false. Otherwise it starts the
        // commit task and returns true.
        if (!isCheckable())
            return false;
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                // setAttachmentIds copies the values, so later changes to _checkedIds do not reach
                // the wizard data.
                _wizardData.setAttachmentIds(_checkedIds);
                return _wizardStep.handleResult(context, _wizardData, false);
            }
        });
        return true;
    }

    @Override
    public boolean isShowLinkTypeDocuments() {
        return false;
    }

    @Override
    public boolean shouldWarnBeforeBack() {
        return false;
    }
}
