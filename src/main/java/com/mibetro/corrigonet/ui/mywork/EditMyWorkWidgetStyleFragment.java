/*
 * A settings screen for the look of a My Work count widget, meaning its view style and colour
 * scheme. DataHolder copies both values from the widget settings into a UIDataHolder. Saving does
 * not persist anything here; it asks the hosting activity to save when that activity supports it.
 * The save menu item is always shown, and the screen uses its own layout resource.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.os.Bundle;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiWithDataHolder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCountWidgetSettings;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.ColorScheme;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.ViewStyle;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.R;

public class EditMyWorkWidgetStyleFragment
        extends BaseEditWoCountWidgetStyleFragment<SummaryCategory, EditMyWorkWidgetStyleFragment.UIDataHolder, EditMyWorkWidgetStyleFragment.DataSource, EditMyWorkWidgetStyleFragment.DataHolder> {
    @Override
    public DataSource createDataSource(Bundle args) {
        return new DataSource(args);
    }

    @Override
    public void save(BaseUIDataHolder data) {
        // Saving is handed to the hosting activity, and only when it implements
        // MibetroUiWithDataHolder; otherwise nothing is saved. The passed data is not read here.
        if (getMibetroActivity() instanceof MibetroUiWithDataHolder)
            ((MibetroUiWithDataHolder)getMibetroActivity()).onSave();
    }

    @Override
    public boolean shouldShowSaveMenuItem(DataHolder initialData) {
        return true;
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder h) {
    }


    /**
     * Creates the fragment and passes the widget settings and current UI data to setFragmentArgs
     * before returning it.
     */
    public static EditMyWorkWidgetStyleFragment createFragment(BaseWoCountWidgetSettings<SummaryCategory> settings, BaseUIDataHolder uiData) {
        final EditMyWorkWidgetStyleFragment fragment = new EditMyWorkWidgetStyleFragment();
        setFragmentArgs(fragment, settings, uiData);
        return fragment;
    }

    public static class UIDataHolder extends BaseEditWoCountWidgetStyleFragment.BaseUIDataHolder {

        public UIDataHolder(ViewStyle viewStyle, ColorScheme colorScheme) {
            super(viewStyle, colorScheme);
        }

        public UIDataHolder(ParcelReader reader) {
            super(reader);
        }
    }

    public static class DataHolder extends BaseDataHolder<SummaryCategory, UIDataHolder> {
        public DataHolder() {
        }

        public DataHolder(ParcelReader reader) {
            super(reader);
        }

        public DataHolder(DataHolder dataHolder) {
            super(dataHolder);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext context, BaseWoCountWidgetSettings<SummaryCategory> settings) {
            // Only the view style and colour scheme are taken from the settings; the context is
            // not used.
            return new UIDataHolder(settings.getViewStyle(), settings.getColorScheme());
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

    @Override
    public int getLayoutResId() {
        // Selects the layout this fragment inflates in place of any default.
        return R.layout.activity_edit_my_work_widget_style;
    }

}
