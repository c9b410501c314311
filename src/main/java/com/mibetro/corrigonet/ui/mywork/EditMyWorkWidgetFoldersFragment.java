/*
 * A list-editing screen for choosing which summary categories appear as folders in a My Work count
 * widget, and in what order. DataSource builds an empty DataHolder, and DataHolder turns the
 * widget's list elements into a UIDataHolder labelled with the widget's displayable name, with
 * dragging allowed. Removing a folder runs the base class's checks plus a RecommendedFolderCheck.
 * That check asks for confirmation before a category flagged as recommended for My Work is
 * removed.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.os.Bundle;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.activities.lists.BaseEditListFragment;
import com.mibetro.common.ui.activities.lists.items.AbstractListItem;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.checks.BaseCheckResult;
import com.mibetro.corrigonet.ui.checks.BaseWarningData;
import com.mibetro.corrigonet.ui.checks.Check;
import com.mibetro.corrigonet.ui.checks.CheckList;
import com.mibetro.corrigonet.ui.checks.SuccessCheckResult;
import com.mibetro.corrigonet.ui.checks.WarningCheckResult;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCountWidget;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCountWidgetSettings;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.R;

import java.util.List;

public class EditMyWorkWidgetFoldersFragment
        extends
            BaseEditWoCountWidgetFoldersFragment<SummaryCategory, EditMyWorkWidgetFoldersFragment.UIDataHolder, EditMyWorkWidgetFoldersFragment.DataSource , EditMyWorkWidgetFoldersFragment.DataHolder>{

    /**
     * Creates the fragment and hands the widget and its current UI data to setFragmentArgs, so the
     * fragment carries them as arguments from the moment it is created.
     */
    public static EditMyWorkWidgetFoldersFragment createFragment(BaseWoCountWidget<SummaryCategory, ?, ?, ? extends BaseWoCountWidgetSettings<SummaryCategory>> widget, BaseUIDataHolder<SummaryCategory> uiData) {
        final EditMyWorkWidgetFoldersFragment fragment = new EditMyWorkWidgetFoldersFragment();
        setFragmentArgs(fragment, widget, uiData);
        return fragment;
    }

    @Override
    public void fillRemoveItemChecks(CheckList<BaseEditListFragment<EditWoCountWidgetFolderItem<SummaryCategory>, ?, ?, ?>> checks, EditWoCountWidgetFolderItem<SummaryCategory> item, int typeID) {
        // The base class's removal checks are added first, and the recommended-folder check is
        // added after them.
        super.fillRemoveItemChecks(checks, item, typeID);
        checks.addCheck(new RecommendedFolderCheck(item));
    }

    @Override
    public DataSource createDataSource(Bundle arguments) {
        return new DataSource(arguments);
    }

    /**
     * UI state for the folder list, built either from list elements plus a widget name or read
     * back from a parcel.
     */
    public static class UIDataHolder extends BaseEditWoCountWidgetFoldersFragment.BaseUIDataHolder<SummaryCategory> {

        public UIDataHolder(List<AbstractListItem<?>> elements, String widgetName) {
            super(elements, isDragEnabledImpl(), widgetName);
        }

        public UIDataHolder(ParcelReader reader) {
            super(reader);
        }

        /**
         * This is static because the first constructor needs the flag as an argument to
         * super(...), where Java forbids instance method calls. isDragEnabled also calls it, so
         * the value stored at construction and the one reported later always agree.
         */
        private static boolean isDragEnabledImpl() {
            return true;
        }

        @Override
        public boolean isDragEnabled() {
            return isDragEnabledImpl();
        }


    }

    public static class DataHolder extends BaseDataHolder<SummaryCategory, UIDataHolder> {
        public DataHolder() {
        }

        public DataHolder(DataHolder dataHolder) {
            super(dataHolder);
        }

        public DataHolder(ParcelReader reader) {
            super(reader);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext context, List<AbstractListItem<?>> elements, BaseWoCountWidget<SummaryCategory, ?, ?, ? extends BaseWoCountWidgetSettings<SummaryCategory>> widget) {
            // The label comes from the widget itself, resolved with the given context, and not
            // from the list elements.
            return new UIDataHolder(elements, widget.getDisplayableName(context));
        }
    }

    public static class DataSource
            extends BaseDataSource<SummaryCategory, DataHolder> {

        public DataSource(Bundle args) {
            super(args);
        }

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }

    /**
     * A removal check bound to one folder item, which it receives through the constructor or reads
     * back from a parcel.
     */
    public static class RecommendedFolderCheck extends Check<BaseEditListFragment<EditWoCountWidgetFolderItem<SummaryCategory>, ?, ?, ?>, EditWoCountWidgetFolderItem<SummaryCategory>> {
        public RecommendedFolderCheck(EditWoCountWidgetFolderItem<SummaryCategory> item) {
            super(item);
        }

        public RecommendedFolderCheck(ParcelReader reader) {
            super(reader);
        }

        @Override
        public BaseCheckResult<BaseEditListFragment<EditWoCountWidgetFolderItem<SummaryCategory>, ?, ?, ?>> doCheck(MibetroContext context) {
            // For a recommended category, the result is a cancellable warning with proceed and
            // cancel choices, so the user can keep the folder. Any other category passes with a
            // success result, and removal goes ahead without a prompt.
            if (getDataHolder().getCategory().isRecommendedForMyWork())
                return new WarningCheckResult.Builder<BaseEditListFragment<EditWoCountWidgetFolderItem<SummaryCategory>, ?, ?, ?>>()
                        .setTitle(R.string.mywork_hint_title)
                        .setMessage(R.string.mywork_remove_item_message)
                        .setProceedCancelStyle()
                        .setCancellable(true)
                        .build();
            return new SuccessCheckResult.Builder<BaseEditListFragment<EditWoCountWidgetFolderItem<SummaryCategory>, ?, ?, ?>>().build();
        }

        @Override
        public BaseWarningData getWarningData() {
            // No separate warning data is supplied; the warning's title and message come only from
            // the result built in doCheck.
            return null;
        }
    }
}
