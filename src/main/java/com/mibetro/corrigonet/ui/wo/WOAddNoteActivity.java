/*
 * Screen for writing a new note on a work order, with a switch that makes the note public. init
 * reads the order's storage id from the intent. DataHolder creates NoteData with the public
 * default taken from the workflow settings. onFillUI copies the data into the controls, and
 * fillDataHolderImpl copies it back. Validation warns on empty text or text over the length limit.
 * save creates the note, stores it, sends an INSERT message and finishes with OK. The data source
 * loads nothing.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.controls.DefaultSwitchFieldLayout;
import com.mibetro.common.ui.controls.EditText;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.wo.WONote;
import com.mibetro.corrigonet.wo.WONoteMessage;
import com.mibetro.enterprise.R;

public class WOAddNoteActivity extends ActivityWithDataHolder<WOAddNoteActivity.NoteData, WOAddNoteActivity.DataHolder, WOAddNoteActivity.DataSource> {
    /**
     * 6 * 1024 = 6144 characters. The same limit feeds both the input filter and the too-long
     * validation check.
     */
    public static final int MAX_NOTE_LENGTH = 6 * 1024;

    /**
     * Taken from the intent in init and used only by save to attach the note to its order.
     */
    private StorageId _woStorageId;

    private DefaultSwitchFieldLayout _makePublic;
    private EditText _inputField;

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _woStorageId = IntentHelper.getWoId(intent);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(2131822029);
    }

    @Override
    public void createUI() {

        setContentView(R.layout.wo_add_note);

        _makePublic = (DefaultSwitchFieldLayout) findViewById(R.id.wo_add_note_public);

        _inputField = (EditText) findViewById(R.id.wo_add_note_field);
        // The filter keeps typed text within the limit, and validation checks the same limit again
        // on the stored text.
        _inputField.setMaxLengthFilter(MAX_NOTE_LENGTH);
        _inputField.setHint(getStringFromResId(2131822035));

        Button btn = (Button) findViewById(R.id.wo_add_note_btn);
        btn.setOnClickListener(getSubmitClickListener());
    }

    @Override
    public void onFillUI(final DataHolder dataHolder, final NoteData data) {
        super.onFillUI(dataHolder, data);
        // Made visible on every fill, whatever its layout default.
        _makePublic.setVisibility(View.VISIBLE);
        _makePublic.setChecked(data.isMakePublic());
        _inputField.setText(data.getText());
    }

    @Override
    public void fillDataHolderImpl(final NoteData data) {
        // The reverse of onFillUI: reads the switch and the text back into the data object.
        data.setMakePublic(_makePublic.isChecked());
        data.setText(_inputField.getStringValue());
    }

    @Override
    public void fillValidationMessageBuilder(final NoteData data, final ValidationMessageBuilder validationMessageBuilder) {
        super.fillValidationMessageBuilder(data, validationMessageBuilder);
        // Both checks share one message id. They warn when the text is empty or longer than 6144
        // characters.
        validationMessageBuilder.checkEmptyWarning(data.getText(), 2131822026);
        validationMessageBuilder.checkTooLongWarning(data.getText(), MAX_NOTE_LENGTH, 2131822026);
    }

    @Override
    public void save(final NoteData data) {
        final MibetroContext ctx = getMibetroContext();
        // The note is created from the order id and the form values, saved locally and only then
        // sent as an INSERT message.
        WONote note = ctx.getWorkOrderManager().createNewWONote(_woStorageId, data.getText(), data.isMakePublic());
        ctx.getWorkOrderManager().saveWOChildToDB(note, WONote.class);
        ctx.getMessageManager().sendMessage(new WONoteMessage(Operation.INSERT, note));
        // Runs only after the save and the send.
        finishWithOk();
    }

    public static class NoteData extends BaseDataHolder {
        private boolean _makePublic;
        private String _text;

        /**
         * Only the public flag is given an initial value; the text stays null until the form is
         * filled.
         */
        public NoteData(final boolean makePublic) {
            _makePublic = makePublic;
        }

        /**
         * Must mirror writeToParcel: base state first, then the flag and the text.
         */
        public NoteData(final ParcelReader in) {
            super(in);
            _makePublic = in.readBool();
            _text = in.readString();
        }

        @Override
        public void writeToParcel(final ParcelWriter out) {
            super.writeToParcel(out);
            out.writeBool(_makePublic);
            out.writeString(_text);
        }

        public boolean isMakePublic() {
            return _makePublic;
        }

        public void setMakePublic(final boolean makePublic) {
            _makePublic = makePublic;
        }

        public String getText() {
            return _text;
        }

        public void setText(final String text) {
            _text = text;
        }
    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<NoteData> {
        public DataHolder() {
            super();
        }

        public DataHolder(final DataHolder dataHolder) {
            super(dataHolder);
        }

        @Override
        public NoteData createDataHolder(MibetroContext mibetroContext, Intent intent) {
            // The initial public setting comes from the workflow settings, not from the intent.
            return new NoteData(mibetroContext.getWorkflowSettings().isWoNoteDefaultPublic());
        }
    }

    /**
     * Nothing is loaded from storage or the server; it only supplies an empty DataHolder.
     */
    public static class DataSource extends EmptyDataSource<DataHolder> {
        public DataSource() {
        }

        public DataSource(final ParcelReader in) {
            super(in);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }
}
