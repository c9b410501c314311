/*
 * Keeps an editable UI-side copy of a screen's data holder, moves values between it and the
 * widgets through the owning MibetroUiWithDataHolder, and tracks whether the user changed
 * anything. Shared change listeners on EditText, TextInputEditText, CheckBox,
 * DefaultSwitchFieldLayout, RadioGroup and SeekBar views set the dirty flag; they are detached
 * while the screen fills its widgets and reattached after, so only later edits count. Saving fills
 * the holder, runs both validation passes and calls save only when both pass. The holder and a
 * fill flag travel through BundleWriter and BundleReader across state saves.
 */
package com.mibetro.common.ui.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.SerializationUtils;
import com.mibetro.common.ui.controls.CheckBox;
import com.mibetro.common.ui.controls.DefaultSwitchFieldLayout;
import com.mibetro.common.ui.controls.EditText;
import com.mibetro.common.ui.controls.RadioGroup;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.SeekBar;
import com.mibetro.common.ui.controls.TextInputEditText;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;

/**
 * Use in ActivityWithDataHolder if you want to auto save/load data holder.
 */
public class UiDataHolderHelper<UIDataHolderT extends BaseDataHolder, DataHolderT extends IEditDataHolder<UIDataHolderT>, DataSourceT extends DataSource<? extends DataHolderT>> {
    /**
     * Bundle keys shared by saveDataState and restoreDataState; both sides must use the same keys
     * for the holder and the flag to come back.
     */
    protected static final String STATE_KEY_DATA_HOLDER = "dataHolder";
    protected static final String STATE_KEY_SHOULD_FILL_UI = "shouldFillUI";

    private final MibetroUiWithDataHolder<UIDataHolderT, DataHolderT, DataSourceT> _activity;
    /**
     * Null until ensureUiDataHolderCreated, restoreDataState or setDataHolder assigns it;
     * markAsDirty, markAsClean and onSave dereference it, so one of those must run first.
     */
    private UIDataHolderT _uiDataHolder;

    private MenuItem _menuItemSave;

    /**
     * One instance per listener kind, shared by the add and remove visitors; removal goes by
     * listener instance, so detaching works only because the same objects that were attached are
     * handed back.
     */
    private final TextWatcher _editTextListener = new EditTextListener();
    private final CheckBoxListener _checkBoxListener = new CheckBoxListener();
    private final RadioGroupListener _radioGroupListener = new RadioGroupListener();
    private final SeekBarListener _seekBarListener = new SeekBarListener();

    private final BaseActivity.ViewVisitor _dirtyAddChangeListenersViewVisitor = new DirtyAddChangeListenersViewVisitor();
    private final BaseActivity.ViewVisitor _dirtyRemoveChangeListenersViewVisitor = new DirtyRemoveChangeListenersViewVisitor();
    /**
     * Persisted with the holder and raised again by setDataHolder whenever a new holder replaces
     * the current one.
     */
    private boolean _shouldFillUIFromDataHolder = true;

    public UiDataHolderHelper(final MibetroUiWithDataHolder<UIDataHolderT, DataHolderT, DataSourceT> activity) {
        _activity = activity;
    }

    public void saveDataState(final BundleWriter outState) {
        // Pulls the current widget values into the holder first, so the bundle holds unsaved edits
        // rather than the last filled state.
        _activity.fillDataHolder(_uiDataHolder);
        outState.putMibetroParcelable(STATE_KEY_DATA_HOLDER, _uiDataHolder);
        outState.putBoolean(STATE_KEY_SHOULD_FILL_UI, _shouldFillUIFromDataHolder);
    }

    public void restoreDataState(final BundleReader outState) {
        // Overwrites any existing holder; since ensureUiDataHolderCreated only creates when the
        // field is null, a restored holder is kept instead of being rebuilt from the data source.
        _uiDataHolder = (UIDataHolderT) outState.getMibetroParcelable(STATE_KEY_DATA_HOLDER);
        _shouldFillUIFromDataHolder = outState.getBoolean(STATE_KEY_SHOULD_FILL_UI);
    }

    /**
     * Creates the UI holder only once; later calls leave the existing, possibly edited or
     * restored, instance untouched.
     */
    public void ensureUiDataHolderCreated(final DataHolderT dataHolder) {
        if (_uiDataHolder == null) {
            _uiDataHolder = _activity.createUiDataHolder(dataHolder);
        }
    }

    public void onFillUi(final DataHolderT dataHolder) {
        // Detach dirty listeners while filling the UI so programmatic changes don't mark data as dirty
        final View contentView = _activity.getMibetroActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        // Without a content view no listeners are touched, but onFillUI still runs.
        if (contentView != null) {
            BaseActivity.visitViewsTree(contentView, _dirtyRemoveChangeListenersViewVisitor);
        }
        _activity.onFillUI(dataHolder, _uiDataHolder);
        if (contentView != null) {
            BaseActivity.visitViewsTree(contentView, _dirtyAddChangeListenersViewVisitor);
        }
    }

    public void fillDataHolder() {
        _activity.fillDataHolder(_uiDataHolder);
    }

    /**
     * Returns what SerializationUtils.cloneViaParcel produces from the current holder, cast back
     * to the UI holder type.
     */
    public UIDataHolderT getUiDataHolderClone() {
        return (UIDataHolderT) SerializationUtils.cloneViaParcel(_uiDataHolder);
    }

    /**
     * The incoming holder is marked dirty, so shouldWarnBeforeBack reports pending changes until
     * onSave runs markAsClean.
     */
    public void setDataHolder(final UIDataHolderT dataHolder) {
        dataHolder.setDirty(true);
        _uiDataHolder = dataHolder;
        _shouldFillUIFromDataHolder = true;
    }

    public void markAsDirty() {
        _uiDataHolder.setDirty(true);
    }

    public void markAsClean() {
        _uiDataHolder.setDirty(false);
    }

    /**
     * This click listener, the save menu item and a custom save item all end in onSave.
     */
    public View.OnClickListener getSubmitClickListener() {
        return new SafeClickListener() {
            @Override
            public void handle() {
                onSave();
            }
        };
    }

    /**
     * The item is stored so prepareSaveMenuItem can toggle it; prepareSaveMenuItem needs this to
     * have run first, as the field is null until then.
     */
    public void createSaveMenuItem(final MenuBuilder menuBuilder) {
        _menuItemSave = menuBuilder.addSaveMenuItem(new ActivityAction<MibetroUiWithDataHolder<?, ?, ?>>() {
            @Override
            public void onAction(final MibetroUiWithDataHolder<?, ?, ?> activity) {
                onSave();
            }
        });
    }

    public void prepareSaveMenuItem(final boolean visible) {
        _menuItemSave.setVisible(visible);
    }

    /**
     * Unlike createSaveMenuItem, the returned item is not stored, so prepareSaveMenuItem does not
     * change its visibility.
     */
    public MenuItem addCustomSaveMenuItem(final MenuBuilder menuBuilder, final LS title, final int order) {
        return menuBuilder.add(title, order, true, new ActivityAction<MibetroUiWithDataHolder<?, ?, ?>>() {
            @Override
            public void onAction(final MibetroUiWithDataHolder<?, ?, ?> activity) {
                onSave();
            }
        });
    }

    public void onSave() {
        _activity.fillDataHolder(_uiDataHolder);
        final boolean checkTilValid = _activity.fillValidationUi(getUiDataHolder());
        final ValidationMessageBuilder validationMessageBuilder = new ValidationMessageBuilder();
        _activity.fillValidationMessageBuilder(_uiDataHolder, validationMessageBuilder);
        // The && short-circuits: when fillValidationUi returns false, checkAndShowError is never
        // called, and save runs only when both calls return true.
        if (checkTilValid && validationMessageBuilder.checkAndShowError(_activity)) {
            // Cleared before save, so a back check after a successful save no longer counts these
            // edits as pending.
            markAsClean();
            _activity.save(_uiDataHolder);
        }
    }

    public boolean shouldWarnBeforeBack(final DataHolderT dataHolder) {
        // Fills the holder from the widgets even when dataHolder is null; with a null dataHolder
        // the result is false even after edits, otherwise it is the dirty flag.
        _activity.fillDataHolder(_uiDataHolder);
        return dataHolder != null && _uiDataHolder.isDirty();
    }

    public UIDataHolderT getUiDataHolder() {
        return _uiDataHolder;
    }

    /**
     * The private constructor limits subclasses to the visitors nested here; visit dispatches each
     * view to the overload for its control type with the matching shared listener and ignores
     * views of other types.
     */
    public abstract class AbstractDirtyChangeListenersViewVisitor implements BaseActivity.ViewVisitor {
        private AbstractDirtyChangeListenersViewVisitor() {
        }

        @Override
        public void visit(final View view) {
            // Branches are tested in order and the first match wins, so a view matching several
            // types gets only the earliest branch's listener.
            if (view instanceof EditText) {
                visitImpl((EditText) view, _editTextListener);
            } else if (view instanceof TextInputEditText) {
                visitImpl((TextInputEditText) view, _editTextListener);
            } else if (view instanceof CheckBox) {
                visitImpl((CheckBox) view, _checkBoxListener);
            } else if (view instanceof DefaultSwitchFieldLayout) {
                visitImpl((DefaultSwitchFieldLayout) view, _checkBoxListener);
            } else if (view instanceof RadioGroup) {
                visitImpl((RadioGroup) view, _radioGroupListener);
            } else if (view instanceof SeekBar){
                visitImpl((SeekBar) view, _seekBarListener);
            }
        }

        public abstract void visitImpl(final EditText editText, final TextWatcher editTextListener);

        public abstract void visitImpl(final
                                       TextInputEditText editText,
                                       final TextWatcher editTextListener);

        public abstract void visitImpl(final CheckBox checkBox, final CheckBoxListener checkBoxListener);

        public abstract void visitImpl(final RadioGroup radioGroup, final RadioGroupListener radioGroupListener);

        public abstract void visitImpl(DefaultSwitchFieldLayout switchFieldLayout, CheckBoxListener checkBoxListener);

        public abstract void visitImpl(SeekBar seekBar, SeekBarListener seekBarListener);
    }

    /**
     * Only afterTextChanged reacts, marking dirty after each text change; the other two callbacks
     * do nothing.
     */
    public final class EditTextListener implements TextWatcher {
        @Override
        public void beforeTextChanged(
                final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            markAsDirty();
        }
    }

    /**
     * Shared by CheckBox and DefaultSwitchFieldLayout; any checked-state change marks the holder
     * dirty.
     */
    public final class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            markAsDirty();
        }
    }

    /**
     * Progress changes reported with isFromUser false, such as ones set from code, leave the dirty
     * flag unchanged.
     */
    public final class SeekBarListener implements SeekBar.ChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
            if (isFromUser) {
                markAsDirty();
            }
        }
    }

    /**
     * Any change of the checked id marks the holder dirty.
     */
    public final class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(final android.widget.RadioGroup group, final int checkedId) {
            markAsDirty();
        }
    }

    /**
     * Attaches the shared listeners; onFillUi runs it after the screen has filled its widgets.
     */
    public class DirtyAddChangeListenersViewVisitor extends AbstractDirtyChangeListenersViewVisitor {
        private DirtyAddChangeListenersViewVisitor() {
            super();
        }

        @Override
        public void visitImpl(
                final EditText editText, final TextWatcher editTextListener) {
            editText.addTextChangedListener(editTextListener);
        }

        @Override
        public void visitImpl(final TextInputEditText editText, final TextWatcher editTextListener) {
            editText.addTextChangedListener(editTextListener);
        }

        @Override
        public void visitImpl(final CheckBox checkBox, final CheckBoxListener checkBoxListener) {
            checkBox.addOnCheckedChangeListener(checkBoxListener);
        }

        @Override
        public void visitImpl(
                final RadioGroup radioGroup, final RadioGroupListener radioGroupListener) {
            radioGroup.addOnCheckedChangeListener(radioGroupListener);
        }

        @Override
        public void visitImpl(DefaultSwitchFieldLayout switchFieldLayout, CheckBoxListener checkBoxListener) {
            switchFieldLayout.addOnChangeListener(checkBoxListener);
        }

        @Override
        public void visitImpl(SeekBar seekBar, SeekBarListener seekBarListener) {
            // The seek bar takes its listener through a setter, so attaching replaces whatever
            // listener it had.
            seekBar.setChangeListener(seekBarListener);
        }
    }

    /**
     * Detaches the shared listeners; onFillUi runs it before the screen fills its widgets.
     */
    public class DirtyRemoveChangeListenersViewVisitor extends AbstractDirtyChangeListenersViewVisitor {
        private DirtyRemoveChangeListenersViewVisitor() {
            super();
        }

        @Override
        public void visitImpl(final EditText editText, final TextWatcher editTextListener) {
            editText.removeTextChangedListener(editTextListener);
        }

        @Override
        public void visitImpl(final TextInputEditText editText, final TextWatcher editTextListener) {
            editText.removeTextChangedListener(editTextListener);
        }

        @Override
        public void visitImpl(final CheckBox checkBox, final CheckBoxListener checkBoxListener) {
            checkBox.removeOnCheckedChangeListener(checkBoxListener);
        }

        @Override
        public void visitImpl(final RadioGroup radioGroup, final RadioGroupListener radioGroupListener) {
            radioGroup.removeOnCheckedChangeListener(radioGroupListener);
        }

        @Override
        public void visitImpl(DefaultSwitchFieldLayout switchFieldLayout, CheckBoxListener checkBoxListener) {
            switchFieldLayout.removeOnChangeListener(checkBoxListener);
        }

        @Override
        public void visitImpl(SeekBar seekBar, SeekBarListener seekBarListener) {
            // The seek bar's single listener slot is emptied with null rather than by naming the
            // listener instance.
            seekBar.setChangeListener(null);
        }
    }
}
