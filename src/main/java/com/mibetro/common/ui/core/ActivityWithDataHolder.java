package com.mibetro.common.ui.core;

import android.view.MenuItem;
import android.view.View;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;

/**
 * Activity with {@link com.mibetro.common.ui.datasources.DataSource} and {@link BaseDataHolder}
 * <p/>
 * following methods must be implemented: <ol> <li>{@link #createDataSource(android.content.Intent)}.</li>
 * <li>{@link #fillDataHolderImpl(BaseDataHolder)}.</li> </ol>
 * <p/>
 * following methods may be implemented: <ol> <li>{@link #init(android.content.Intent)}.</li> </ol>
 *
 */
public abstract class ActivityWithDataHolder<UIDataHolderT extends BaseDataHolder, DataHolderT extends IEditDataHolder<UIDataHolderT>, DataSourceT extends DataSource<? extends DataHolderT>>
        extends ActivityWithDataSource<DataSourceT, DataHolderT>
        implements MibetroUiWithDataHolder<UIDataHolderT, DataHolderT, DataSourceT> {
    /**
     * One helper per activity. It owns the UI data holder and the dirty flag, so every data-holder
     * call below delegates to it.
     */
    private final UiDataHolderHelper<UIDataHolderT, DataHolderT, DataSourceT> _helper =
            new UiDataHolderHelper<UIDataHolderT, DataHolderT, DataSourceT>(this);

    @Override
    public void saveDataState(BundleWriter bundle) {
        // Base state is written before helper state. restoreDataState reads them back in the same
        // order.
        super.saveDataState(bundle);
        _helper.saveDataState(bundle);
    }

    @Override
    public void restoreDataState(BundleReader bundle) {
        super.restoreDataState(bundle);
        _helper.restoreDataState(bundle);
    }

    @Override
    public final void onFillUI(DataHolderT dataHolder) {
        // Creates the UI data holder before the base fill, so it is non-null for the helper's fill
        // that follows.
        _helper.ensureUiDataHolderCreated(dataHolder);
        // This method is final. Subclasses fill through onFillUI(DataHolderT, UIDataHolderT)
        // instead.
        super.onFillUI(dataHolder);
        _helper.onFillUi(dataHolder);
    }

    @Override
    public UIDataHolderT createUiDataHolder(DataHolderT dataHolder) {
        // The UI holder is derived from the original data holder using the current context and
        // intent.
        return dataHolder.createDataHolder(getMibetroContext(), getIntent());
    }

    @Override
    public boolean shouldWarnBeforeBack() {
        // The back warning depends on the helper's dirty state for the current data holder.
        return _helper.shouldWarnBeforeBack(getDataHolder());
    }

    /**
     * Called when UI should be updated based on data holder.
     */
    @Override
    public void onFillUI(DataHolderT dataHolder, UIDataHolderT uiDataHolder) {
    }

    /**
     * @return wrapping data holder, which is intended to be shown in UI. This data holder allows to warn user on input of incorrect
     * information, etc. It is necessary that UI modifies this data holder instead of the original data holder.
     */
    public final UIDataHolderT getUiDataHolder() {
        return _helper.getUiDataHolder();
    }

    /**
     * @return clone of the wrapping data holder, which is intended to be shown in UI. The purpose of this method it to
     * get UI data holder before it is being filled. In most cases {@link #getUiDataHolder()} should be used.
     */
    @Override
    public final UIDataHolderT getUiDataHolderClone() {
        return _helper.getUiDataHolderClone();
    }

    /**
     * Sets data holder on activity without rebuilding the UI
     */
    public final void setDataHolder(UIDataHolderT dataHolder) {
        _helper.setDataHolder(dataHolder);
    }

    /**
     * Sets data holder and perform UI rebuild
     */
    public final void setDataHolderAndRebuildUI(UIDataHolderT dataHolder) {
        _helper.setDataHolder(dataHolder);
        // Unlike setDataHolder, this also refills the UI. The refill happens on the UI thread.
        rebuildUI();
    }

    /**
     * Mark activity data as dirty, so the user is warned on back press that changes will be lost.
     */
    public final void markAsDirty() {
        _helper.markAsDirty();
    }

    /**
     * Mark activity data as unchanged. Removes changes warning on activity back.
     */
    public final void markAsClean() {
        _helper.markAsClean();
    }

    /**
     * Get click listener which validates and fills data holder from UI
     */
    public View.OnClickListener getSubmitClickListener() {
        return _helper.getSubmitClickListener();
    }

    @Override
    public boolean canCreateMenu() {
        // The menu needs both a UI data holder and a loaded data source. Before either exists, no
        // menu is built.
        return _helper.getUiDataHolder() != null && super.canCreateMenu();
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder builder) {
        super.onCreateOptionsMenu(builder);
        // The save item is added after the base menu items.
        _helper.createSaveMenuItem(builder);
    }

    @Override
    public void onPrepareOptionsMenu(DataHolderT data) {
        super.onPrepareOptionsMenu(data);
        // Save item visibility is decided again on each prepare, from the current data holder.
        _helper.prepareSaveMenuItem(shouldShowSaveMenuItem(data));
    }

    /**
     * @return true if 'save' menu item should be added to the activity. Default implementation always returns true.
     */
    public boolean shouldShowSaveMenuItem(DataHolderT dataHolder) {
        return true;
    }

    public final MenuItem addCustomSaveMenuItem(
            MenuBuilder menuBuilder, LS itemCaption, int imageResID) {
        return _helper.addCustomSaveMenuItem(menuBuilder, itemCaption, imageResID);
    }

    /**
     * Validates 'submit' UI widgets and fills 'submit' data holder.
     */
    @Override
    public void fillDataHolder() {
        _helper.fillDataHolder();
    }

    /**
     * Not filled if data holder has not been created.
     */
    @Override
    public void fillDataHolder(UIDataHolderT uiDataHolderT) {
        // A null holder means it has not been created yet. Filling is skipped silently rather than
        // failing.
        if (uiDataHolderT != null) {
            fillDataHolderImpl(uiDataHolderT);
        }
    }

    /**
     * Validates UI and fill UI data holder.
     * It is important that this method does not perform any UI changes/rebuild.
     */
    public abstract void fillDataHolderImpl(UIDataHolderT uiDataHolder);

    /**
     * Fills validation message builder if there are issues with the entered data.
     */
    @Override
    public void fillValidationMessageBuilder(UIDataHolderT uiDataHolderT, ValidationMessageBuilder validationMessageBuilder) {
    }

    /**
     * Called to validate UI.
     *
     * @return true if UI is valid and data can be stored on server / no validation message builder may be used
     */
    @Override
    public boolean fillValidationUi(UIDataHolderT dataHolder) {
        // By default every UI is treated as valid.
        return true;
    }

    /**
     * Saves the entered data.
     */
    @Override
    public void onSave() {
        _helper.onSave();
    }
}
