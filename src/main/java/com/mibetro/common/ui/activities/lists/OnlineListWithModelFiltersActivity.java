/*
 * Edits the filters of an OnlineSelectionListModel passed in the "listModel" extra and hands them
 * back through the model. The model is read in init, may restore filters from user settings when
 * the data source is created, and builds the filter container that createUI lays out. Data holder
 * and data source are empty shells, since the filter values live in the filter container rather
 * than in a loaded record. Reading, validation and applying follow the base edit flow:
 * fillDataHolderImpl reads the fields, fillValidationMessageBuilder validates them and save calls
 * the model's onApplyFilters.
 */
package com.mibetro.common.ui.activities.lists;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.filters.UIFiltersList;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters screen for an {@link OnlineSelectionListModel}
 */
public class OnlineListWithModelFiltersActivity extends
        ActivityWithDataHolder<BaseDataHolder, OnlineListWithModelFiltersActivity.DataHolder, OnlineListWithModelFiltersActivity.DataSource> {

    /**
     * Kept across recreation under the "listModel" key.
     */
    private OnlineSelectionListModel<?, ?> _listModel;
    /**
     * Built from the model in createUI; null until then.
     */
    private UIFiltersList _uiFilters;

    @Override
    public void init(final Intent intent) {
        super.init(intent);
        _listModel = IntentHelper.getParcelableExtra(intent, "listModel");
    }

    @Override
    public DataSource createDataSource(final Intent intent) {
        // Settings restore is attempted here; on false the model is read again from the intent.
        if (!_listModel.restoreFiltersFromSettings(getMibetroContext().getUserSettingsManager())) {
            _listModel = IntentHelper.getParcelableExtra(intent, "listModel");
        }
        return new DataSource();
    }

    @Override
    public void saveDataState(final BundleWriter outState) {
        super.saveDataState(outState);
        // Field values are read in before the model is written, so what is on screen is taken in
        // before state is saved.
        _uiFilters.readFromUI();
        outState.putMibetroParcelable("listModel", _listModel);
    }

    @Override
    public void restoreDataState(final BundleReader savedInstanceState) {
        super.restoreDataState(savedInstanceState);
        _listModel = savedInstanceState.getMibetroParcelable("listModel");
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        final LS filterScreenTitle = _listModel.getFilterScreenTitle();
        // An empty model title falls back to a fixed string resource.
        return StaticTitleProvider.fromLS(
                StringTools.isEmpty(this, filterScreenTitle) ?
                    LS.fromResId(2131821366) : filterScreenTitle);
    }

    @Override
    public void createUI() {
        setContentView(R.layout.online_list_filters);
        LinearLayout parent = (LinearLayout)findViewById(R.id.filters_container);
        _uiFilters = _listModel.createFiltersContainer();
        _uiFilters.createUI(this, parent, true);
        createButtons((LinearLayout)findViewById(R.id.online_list_buttons_container));
    }

    @Override
    public void onFillUI(final DataHolder uiDataHolder,
                            final BaseDataHolder dataHolder) {
        super.onFillUI(uiDataHolder, dataHolder);
        _uiFilters.fillUI(this);
    }

    @Override
    public void fillDataHolderImpl(final BaseDataHolder dataHolder) {
        _uiFilters.readFromUI();
    }

    @Override
    public void fillValidationMessageBuilder(
            final BaseDataHolder dataHolder, final ValidationMessageBuilder vmb) {
        super.fillValidationMessageBuilder(dataHolder, vmb);
        _uiFilters.validate(vmb);
    }

    @Override
    public void save(final BaseDataHolder dataHolder) {
        // The data holder is unused; applying filters is left to the model.
        _listModel.onApplyFilters(this);
    }

    private void onClearFilters() {
        _uiFilters.clear();
        // The UI is rebuilt from a clone of the current UI holder so the cleared filters are
        // shown.
        setDataHolderAndRebuildUI(getUiDataHolderClone());
        // Cleared filters are persisted straight away only when filters come before the list.
        if (_listModel.isFilterBeforeList()) {
            _listModel.saveFiltersToSettings(getMibetroContext().getUserSettingsManager());
        }
    }

    @SuppressWarnings( { "ConstantConditions" })
    @Override
    public void onCreateOptionsMenu(final MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        // A custom search-style save item replaces the standard one, which shouldShowSaveMenuItem
        // hides; it uses the same label resource as the submit button.
        addCustomSaveMenuItem(menuBuilder, LS.fromResId(2131821330),
            R.drawable.ic_menu_magnifying_glass);
        _listModel.onCreateFiltersOptionsMenu(getMibetroContext(), menuBuilder);
    }

    @Override
    public boolean shouldShowSaveMenuItem(final DataHolder uiDataHolder) {
        return false;
    }

    @Override
    public void onOkResult(final int requestCode, final Intent data) {
        super.onOkResult(requestCode, data);
        // The filter fields get first chance at a result, then the model; either one handling it
        // marks the screen dirty.
        if (_uiFilters.handleEditResult(requestCode, data)) {
            markAsDirty();
        } else if (_listModel.handleFiltersOkResult(this, requestCode, data)) {
            markAsDirty();
        }
    }

    @Override
    public boolean shouldWarnBeforeBack() {
        // Leaving with unsaved changes warns only when the base would warn and the model puts
        // filters after the list.
        return super.shouldWarnBeforeBack() && _listModel.isFilterAfterList();
    }

    @Override
    public void onDestroyUnsafe() {
        super.onDestroyUnsafe();
        // Checked because the screen can be destroyed before createUI builds the filters.
        if (_uiFilters != null) {
            _uiFilters.detachUI();
        }
    }

    public static class DataHolder extends AbstractDataHolder
            implements IEditDataHolder<BaseDataHolder> {

        public DataHolder() {
        }

        public DataHolder(final DataHolder originalDataHolder) {
            super(originalDataHolder);
        }

        @Override
        public BaseDataHolder createDataHolder(final MibetroContext mibetroContext, final Intent intent) {
            return new BaseDataHolder();
        }
    }

    public static class DataSource extends EmptyDataSource<DataHolder> {

        public DataSource() {
        }

        /**
         * Rebuilds the data source from a parcel.
         */
        public DataSource(ParcelReader in) {
            super(in);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }

    public final void createButtons(final LinearLayout parent) {
        // Submit button
        Button submitButton = FieldFactory.getNativeButton(parent);
        // Submit and clear buttons are appended at the end of the container.
        submitButton.setText(2131821330);
        submitButton.setOnClickListener(getSubmitClickListener());
        parent.addView(submitButton);

        // Clear button
        Button clearButton = FieldFactory.getNativeButton(parent);
        clearButton.setText(2131821323);
        clearButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                onClearFilters();
            }
        });
        parent.addView(clearButton);
        final List<Button> buttons = new ArrayList<Button>();
        _listModel.createAdditionalFilterButtons(buttons, parent, this);
        if (!buttons.isEmpty()) {
            int index = 0;
            // Extra buttons from the model are inserted from index 0 in list order, so two extras
            // end up at positions 0 and 1, ahead of submit and clear.
            for (final Button button : buttons) {
                parent.addView(button, index++);
            }
            // With extra buttons present, the soft keyboard starts hidden.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }
}
