/*
 * Lets the user write a note while moving a work order's internal costs to a new status, then
 * applies that status. show builds the long-text editor config, places a StatusNoteHandler holding
 * the work order id and status id inside it, and starts the activity; the status id also travels
 * as its own intent extra so the header can show the status name. When the handler gets the note
 * back, it either runs ChangeStatusAction at once or, for a status that counts as pending, shows
 * an OkDialog carrying that action. The action writes the status to the stored work order, sends
 * an update message with the note and finishes the screen with OK.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.edit.BaseEditLongTextActivity;
import com.mibetro.common.ui.activities.edit.PositiveButtonKind;
import com.mibetro.common.ui.activities.edit.SimpleResultHandler;
import com.mibetro.common.ui.controls.layout.VerticalLabelValueLayout;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.staticdata.StaticData;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

public class InternalCostsStatusNoteActivity extends BaseEditLongTextActivity {

    /**
     * Passed to the editor through setMaxLength as the longest note the user may enter.
     */
    private static final int MAX_COST_STATUS_NOTE_LENGTH = 3072;
    /**
     * Extra key for the status id; init reads it back, and the value feeds only the header
     * display.
     */
    private static final String INTENT_STATUS_ID = "status";
    private VerticalLabelValueLayout _statusField;
    private int _statusId;

    public static void show(BaseActivity sourceActivity, StorageId woId, int statusId) {
        // The handler rides inside the TextConfig extra, so it is rebuilt from a parcel; its
        // constructor and writeToParcel must keep the same field order.
        TextConfig textConfig = new TextConfig.Builder()
                .setTitle(LS.fromResId(R.string.internal_costs_status_choose_note_title))
                .setPositiveButtonKind(PositiveButtonKind.Save)
                .setHandler(new StatusNoteHandler(woId, statusId))
                .setMaxLength(MAX_COST_STATUS_NOTE_LENGTH)
                .setHint(LS.fromResId(R.string.eid_journal_entry_comment))
                .setHelperText(LS.fromResId(R.string.internal_costs_status_choose_note_information))
                .build();
        Intent intent = new Intent(sourceActivity, InternalCostsStatusNoteActivity.class);
        IntentHelper.putExtra(intent, "editTextConfig", textConfig);
        intent.putExtra(INTENT_STATUS_ID, statusId);
        sourceActivity.startActivity(intent);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // An absent extra yields 0, and onFillUI passes that id on to getCostsStatusOrUnknown.
        _statusId = intent.getIntExtra(INTENT_STATUS_ID, 0);
    }

    @Override
    public View createCustomHeaderUi(ViewGroup layout) {
        super.createCustomHeaderUi(layout);
        Context context = layout.getContext();
        // Inflated with attachToRoot false and returned, so the caller decides where the header is
        // placed.
        View uiCostsStatusNote = LayoutInflaterWrapper.getInstance(context).inflate(R.layout.component_internal_costs_status_note_header, layout, false);
        _statusField = (VerticalLabelValueLayout) uiCostsStatusNote.findViewById(R.id.internal_costs_status_note_header_status);
        _statusField.setLabel(R.string.internal_costs_status);
        return uiCostsStatusNote;
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        // Resolves the display name from static data using the id that init stored, rather than
        // taking a name from the intent.
        StaticData statusName = getMibetroContext().getStaticData().getCostsStatusOrUnknown(_statusId);
        _statusField.setValue(statusName.getDisplayableName());
    }

    @Override
    public int getCustomApplicationThemeId() {
        return 0;
    }

    /**
     * Parcelled with the editor config: the ParcelReader constructor reads the work order id, then
     * the status id, matching writeToParcel.
     */
    public static class StatusNoteHandler extends SimpleResultHandler<String> {
        private final StorageId _woId;
        private final int _statusId;

        private StatusNoteHandler(StorageId woId, int statusId) {
            _woId = woId;
            _statusId = statusId;
        }

        private StatusNoteHandler(ParcelReader reader) {
            _woId = (StorageId) reader.readSerializable();
            _statusId = reader.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            dest.writeSerializable(_woId);
            dest.writeInt(_statusId);
        }

        @Override
        public void handleResult(BaseActivity activity, String note) {
            ChangeStatusAction changeStatusAction = new ChangeStatusAction(_woId, _statusId, note);
            // The status is looked up again from static data here. A status that is not pending is
            // applied at once; a pending one is wrapped in an OkDialog that holds the ready-built
            // action.
            if (!activity.getMibetroContext().getStaticData().getCostsStatusOrUnknown(_statusId).isPending()) {
                changeStatusAction.onAction(activity);
            } else {
                activity.showDialog(new OkDialog(R.string.internal_costs_status_change_planned_text, changeStatusAction));
            }
        }
    }

    /**
     * Parcelable so the dialog can hold it; id, status and note must be read in the same order
     * writeToParcel writes them.
     */
    public static class ChangeStatusAction extends SimpleActivityAction<MibetroUiContext> {
        private final StorageId _woId;
        private final int _statusId;
        private final String _note;

        private ChangeStatusAction(StorageId woId, int statusId, String note) {
            _woId = woId;
            _statusId = statusId;
            _note = note;
        }

        private ChangeStatusAction(ParcelReader reader) {
            _woId = (StorageId) reader.readSerializable();
            _statusId = reader.readInt();
            _note = reader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            dest.writeSerializable(_woId);
            dest.writeInt(_statusId);
            dest.writeString(_note);
        }

        @Override
        public void onAction(MibetroUiContext ctx) {
            MibetroContext ctxt = ctx.getMibetroContext();
            WorkOrder wo = ctxt.getWorkOrderManager().getAnyWoByStorageId(_woId);
            // The status is set and saved to the local database before the message goes out, then
            // finishWithOk closes the editor.
            wo.setInternalCostsStatusId(_statusId);
            ctxt.getWorkOrderManager().saveWorkOrderToDB(wo);
            ctxt.getMessageManager().sendMessage(new WOUpdateCostsStatusMessage(_woId, _statusId, _note));
            ctx.finishWithOk();
        }
    }
}
