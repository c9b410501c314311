/*
 * Adds an editable UI data holder, managed by a UiDataHolderHelper, on top of the list fragment.
 * When data arrives, onFillUI first makes sure the UI holder exists, then fills the list through
 * the parent, then runs the helper's fill step. The helper also handles saving, dirty tracking,
 * the save menu item and the warning before going back. Subclasses copy their edits into the UI
 * holder in fillDataHolderImpl, and the fragment's arguments serve as the intent from which the
 * holder is created.
 */
package com.mibetro.common.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiWithDataHolder;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.UiDataHolderHelper;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.list.ListDataHolder;
import com.mibetro.common.ui.datasources.list.ListDataSource;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;

import org.jetbrains.annotations.NotNull;

public abstract class BaseListFragmentWithDataHolder<UIDataHolderT extends BaseDataHolder, T, DataSourceT extends ListDataSource<? extends T, ? extends DataHolderT>, DataHolderT extends ListDataHolder<T> & IEditDataHolder<UIDataHolderT>>
        extends BaseListFragment<T, DataSourceT, DataHolderT> implements MibetroUiWithDataHolder<UIDataHolderT, DataHolderT, DataSourceT> {
    /**
     * This field is separate from the parent's private list helper. It is assigned only after the
     * parent constructor returns, so it is still null while that constructor calls the overridable
     * hooks.
     */
    @NotNull
    private final UiDataHolderHelper<UIDataHolderT, DataHolderT, DataSourceT> _helper =
            new UiDataHolderHelper<>(this);

    public BaseListFragmentWithDataHolder() {
    }

    public BaseListFragmentWithDataHolder(@LayoutRes int layoutId) {
        super(layoutId);
    }

    @Override
    public void saveDataState(@NonNull BundleWriter bundleWriter) {
        super.saveDataState(bundleWriter);
        _helper.saveDataState(bundleWriter);
    }

    @Override
    public void restoreDataState(@NonNull final BundleReader bundleReader) {
        super.restoreDataState(bundleReader);
        _helper.restoreDataState(bundleReader);
    }

    @Override
    public final void onFillUI(@NotNull DataHolderT dataHolder) {
        // Runs before the list is filled, so the UI holder already exists during super.onFillUI
        // and the helper's fill step that follows.
        _helper.ensureUiDataHolderCreated(dataHolder);
        super.onFillUI(dataHolder);
        _helper.onFillUi(dataHolder);
    }

    // MibetroUiWithDataHolder methods:

    @Override
    public final Intent getIntent() {
        // Builds a fresh Intent on every call, carrying the fragment arguments as extras; with no
        // arguments the intent is empty. This lets code written for activity intents read fragment
        // arguments the same way.
        Bundle args = getArguments();
        Intent intent = new Intent();
        if (args != null) {
            intent.putExtras(args);
        }
        return intent;
    }

    @Override
    public void onFillUI(DataHolderT dataHolder, UIDataHolderT uiDataHolder) {
    }

    @Override
    public UIDataHolderT createUiDataHolder(DataHolderT dataHolder) {
        // Passes the holder factory the argument-backed intent from getIntent.
        return dataHolder.createDataHolder(getMibetroContext(), getIntent());
    }

    public final UIDataHolderT getUiDataHolder() {
        return _helper.getUiDataHolder();
    }

    @Override
    public final UIDataHolderT getUiDataHolderClone() {
        return _helper.getUiDataHolderClone();
    }

    public final void setDataHolder(UIDataHolderT dataHolder) {
        _helper.setDataHolder(dataHolder);
    }

    public final void setDataHolderAndRebuildUI(final UIDataHolderT dataHolder) {
        // Storing the holder does not redraw anything by itself; rebuildUI is what makes the views
        // reflect it.
        this.setDataHolder(dataHolder);
        rebuildUI();
    }

    public final void markAsDirty() {
        _helper.markAsDirty();
    }

    public final void markAsClean() {
        _helper.markAsClean();
    }

    public View.OnClickListener getSubmitClickListener() {
        return _helper.getSubmitClickListener();
    }

    @Override
    public void onCreateOptionsMenu(@NotNull MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        _helper.createSaveMenuItem(menuBuilder);
    }

    @Override
    public void onPrepareOptionsMenu(@NotNull DataHolderT dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        // The helper is given only a show-or-hide flag, decided each time by
        // shouldShowSaveMenuItem, which returns true by default.
        _helper.prepareSaveMenuItem(shouldShowSaveMenuItem(dataHolder));
    }

    public boolean shouldShowSaveMenuItem(DataHolderT dataHolder) {
        return true;
    }

    public final MenuItem addCustomSaveMenuItem(MenuBuilder menuBuilder, LS customTitle, int itemId) {
        return _helper.addCustomSaveMenuItem(menuBuilder, customTitle, itemId);
    }

    @Override
    public boolean shouldWarnBeforeBack() {
        return _helper.shouldWarnBeforeBack(getDataHolder());
    }

    @Override
    public boolean fillValidationUi(UIDataHolderT dataHolder) {
        return true;
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolderT dataHolder, ValidationMessageBuilder builder) {
    }

    @Override
    public final void fillDataHolder() {
        _helper.fillDataHolder();
    }

    @Override
    public final void fillDataHolder(UIDataHolderT uiDataHolder) {
        // A null UI holder is skipped, so fillDataHolderImpl is not reached through this path with
        // null.
        if (uiDataHolder != null) {
            fillDataHolderImpl(uiDataHolder);
        }
    }

    @Override
    public void onSave() {
        _helper.onSave();
    }

    /**
     * Copies the current view values into the given UI holder; fillDataHolder calls it only with a
     * non-null holder.
     */
    public abstract void fillDataHolderImpl(UIDataHolderT uiDataHolder);
}
