/*
 * Edits the free-text comment and the refrigerant-used answer of one equipment entry, then hands
 * the result to an EquipmentUpdateHandler. show packs the initial EquipmentDataHolder and the
 * handler into the Intent. init reads them back, and DataHolder.createDataHolder builds the
 * editable UIDataHolder from the same initial-data extra. On save, fillDataHolderImpl copies the
 * widget values into the UIDataHolder, and save then writes them onto the original
 * EquipmentDataHolder before calling the handler. The delete action takes its ids from the
 * handler, so this screen never stores the work order or equipment id itself.
 */
package com.mibetro.corrigonet.ui.wo.equipment;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.DefaultSegmentedFieldLayout;
import com.mibetro.common.ui.controls.EditText;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.wo.equipment.WOEquipment;
import com.mibetro.enterprise.R;

import java.util.LinkedHashMap;

public class EquipmentNoteActivity extends ActivityWithDataHolder<EquipmentNoteActivity.UIDataHolder, EquipmentNoteActivity.DataHolder, EquipmentNoteActivity.DataSource> {
    private DefaultSegmentedFieldLayout _refrigerant;
    private EditText _note;
    private Button _saveBtn;
    /**
     * The object later passed to the handler. save changes it in place, so its failure-code fields
     * pass through untouched.
     */
    private EquipmentDataHolder _equipmentData;
    /**
     * Decides how the edit is stored and supplies the ids for delete and the new-equipment flag.
     */
    private EquipmentUpdateHandler _resultHandler;
    private MenuItem _deleteEquipmentMenuItem;
    private boolean _isWoReadOnly;
    private boolean _isHistoricalView;

    private static final String INTENT_INITIAL_DATA = "initialData";
    private static final String INTENT_RESULT_HANDLER = "handler";

    public static void show(MibetroUiContext context, EquipmentDataHolder equipment, EquipmentUpdateHandler handler,
                            boolean isHistorical, boolean isWoReadOnly) {
        Intent intent = context.createIntent(EquipmentNoteActivity.class);
        IntentHelper.putExtra(intent, INTENT_INITIAL_DATA, equipment);
        IntentHelper.putExtra(intent, INTENT_RESULT_HANDLER, handler);
        IntentHelper.putHistoricalView(intent, isHistorical);
        IntentHelper.putReadOnly(intent, isWoReadOnly);
        context.startActivity(intent);
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResIdWithHistoricalSubtitle(R.string.wo_equipment_note_title, _isHistoricalView);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _equipmentData = (EquipmentDataHolder) IntentHelper.getParcelableExtra(intent, INTENT_INITIAL_DATA);
        _resultHandler = (EquipmentUpdateHandler) IntentHelper.getParcelableExtra(intent, INTENT_RESULT_HANDLER);
        _isWoReadOnly = IntentHelper.getReadOnly(intent);
        _isHistoricalView = IntentHelper.getHistoricalView(intent);
    }

    @Override
    public void createUI() {
        setContentView(R.layout.equipment_details);
        _refrigerant = (DefaultSegmentedFieldLayout) findViewById(R.id.wo_equipment_refrigerant);
        // A null key is allowed in LinkedHashMap and stands for an unanswered question. The map
        // keeps the insertion order N/A, yes, no.
        _refrigerant.setOptions(new LinkedHashMap<Object, String>(3) {{
            put(null, EquipmentNoteActivity.this.getString(LS.N_A));
            put(true, EquipmentNoteActivity.this.getStringFromResId(R.string.yes));
            put(false, EquipmentNoteActivity.this.getStringFromResId(R.string.no));
        }});

        // Known equipment gets its own hint text; every other type shares the general note hint.
        int noteHintResId = _equipmentData.getType() == WOEquipment.Type.KNOWN
                ? R.string.wo_equipment_known_note_hint
                : R.string.wo_equipment_note_hint;
        _note = (EditText) findViewById(R.id.wo_equipment_note);
        _note.setHint(getStringFromResId(noteHintResId));
        // Caps the comment at 1024 characters in the input itself, before it reaches the holder.
        _note.setMaxLengthFilter(1024);
        _saveBtn = (Button) findViewById(R.id.wo_equipment_save_btn);
        // The save button uses the same submit path as the menu save, so validation runs before
        // save.
        _saveBtn.setOnClickListener(getSubmitClickListener());
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        _note.setText(uiDataHolder.getComment());
        // Read-only work orders still show their values but cannot edit them, and the save button
        // is removed.
        _note.setEnabled(!_isWoReadOnly);
        _refrigerant.setValue(uiDataHolder.getRefrigerantUsed());
        // Visibility follows isRefrigerantEnabled, and validation uses the same check, so a hidden
        // field is never flagged.
        _refrigerant.setVisibility(isRefrigerantEnabled() ? View.VISIBLE : View.GONE);
        _refrigerant.setEnabled(!_isWoReadOnly);
        _saveBtn.setVisibility(_isWoReadOnly ? View.GONE : View.VISIBLE);
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder dataHolder, ValidationMessageBuilder vmb) {
        super.fillValidationMessageBuilder(dataHolder, vmb);
        if (isRefrigerantEnabled() && getMibetroContext().getWorkflowSettings().isEquipmentRefrigerantWasUsedRequired()) {
            // Only a warning, not an error, is added when the answer is still null (N/A).
            if (dataHolder.getRefrigerantUsed() == null)
                vmb.addWarning(R.string.equipment_refrigerant_should_be_specify);
        }
    }

    @Override
    public void save(UIDataHolder uiDataHolder) {
        // Copies only comment and refrigerant onto the holder; the type and failure-code ids and
        // names keep the values they arrived with.
        uiDataHolder.fillWithUpdatedData(_equipmentData);
        _resultHandler.handleResult(this, _equipmentData);
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
        uiDataHolder.setComment(_note.getStringValue());
        // Choosing the N/A segment yields null here, because null was the key given to that option
        // in createUI.
        uiDataHolder.setRefrigerantUsed((Boolean) _refrigerant.getValue());
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        _deleteEquipmentMenuItem = menuBuilder.addToActionBar(R.string.delete, R.drawable.svg_ic_action_delete, new ActivityAction<BaseActivity>() {
            @Override
            public void onAction(BaseActivity activity) {
                // Both ids come from the handler, so deleting needs a handler that carries the
                // entry's real work order and storage ids.
                DeleteEquipmentAction.showConfirmationDialog(activity, _resultHandler.getWoId(),
                        _resultHandler.getEquipmentId());
            }
        });

    }

    @Override
    public void onPrepareOptionsMenu(DataHolder dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        // Depends on onCreateOptionsMenu having created the item. Delete is hidden both for
        // equipment not yet saved and for read-only work orders.
        _deleteEquipmentMenuItem.setVisible(!_resultHandler.isNewEquipmentScenario() && !_isWoReadOnly);
    }

    @Override
    public boolean shouldShowSaveMenuItem(DataHolder dataHolder) {
        return !_isWoReadOnly;
    }

    // The refrigerant field is always reported as disabled.
    private boolean isRefrigerantEnabled() {
        if (getMibetroContext().getSession().isRefrigerant()) {
            _resultHandler.isNewEquipmentScenario();
        }
        return false;
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    @Override
    public int getCustomApplicationThemeId() {
        return 0;
    }

    /**
     * The editable, parcelable copy of the two fields shown on screen, kept apart from the
     * EquipmentDataHolder until save.
     */
    public static class UIDataHolder extends BaseDataHolder {
        private String _comment;
        private Boolean _refrigerantUsed;

        public UIDataHolder(EquipmentDataHolder equipmentDataHolder) {
            _comment = equipmentDataHolder.getComment();
            _refrigerantUsed = equipmentDataHolder.getRefrigerantUsed();
        }

        /**
         * Reads the base class state first and then its own two fields, mirroring writeToParcel's
         * order.
         */
        public UIDataHolder(ParcelReader reader) {
            super(reader);
            _comment = reader.readString();
            _refrigerantUsed = (Boolean)reader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeString(_comment);
            writer.writeSerializable(_refrigerantUsed);
        }

        public String getComment() {
            return _comment;
        }

        public void setComment(String comment) {
            _comment = comment;
        }

        public Boolean getRefrigerantUsed() {
            return _refrigerantUsed;
        }

        public void setRefrigerantUsed(Boolean refrigerantUsed) {
            _refrigerantUsed = refrigerantUsed;
        }

        public void fillWithUpdatedData(EquipmentDataHolder equipmentDataHolder) {
            equipmentDataHolder.setRefrigerantUsed(_refrigerantUsed);
            equipmentDataHolder.setComment(_comment);
        }

    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {
        }

        public DataHolder(DataHolder source) {
            super(source);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext context, Intent intent) {
            // Reads the same initial-data extra as init, so the form starts from the equipment's
            // stored comment and refrigerant answer.
            EquipmentDataHolder initialData = (EquipmentDataHolder) IntentHelper.getParcelableExtra(intent, INTENT_INITIAL_DATA);
            return new UIDataHolder(initialData);
        }
    }

    public static class DataSource extends EmptyDataSource<DataHolder> {
        public DataSource() {
        }

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }
}
