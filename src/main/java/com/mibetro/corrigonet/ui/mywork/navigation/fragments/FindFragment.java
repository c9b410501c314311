/*
 * Shows a list of find shortcuts, each a row with a tinted icon, a label and a chevron, and runs
 * the shortcut's action when a row is tapped. DataSource builds the rows from the session's
 * permissions. NavItem pairs a title and an icon resource with an ActivityAction, and onClick
 * hands that action this fragment. ScanTagActivityAction uses that to start a scan through a
 * handler that is created in init, kept through saved state and given OK results.
 */
package com.mibetro.corrigonet.ui.mywork.navigation.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;
import com.mibetro.common.ui.fragments.BaseListFragment;
import com.mibetro.common.utils.tools.ImageTools;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.ui.asset.ScanAssetTagHandler;
import com.mibetro.corrigonet.ui.mywork.swipeactions.FindAssetActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.FindCustomerActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.FindWoActivityAction;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseListFragment<FindFragment.NavItem,
        FindFragment.DataSource, NonParcelableListDataHolder<FindFragment.NavItem>> {

    /**
     * Key under which createFragment stores the title and init reads it back; the stored value
     * must be an LS because init casts it.
     */
    private static final String TITLE_ARGUMENT_KEY = "title";
    private LS _title;
    private ScanAssetTagHandler _scanTagHandler;


    public static Fragment createFragment(LS title) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(TITLE_ARGUMENT_KEY, title);
        Fragment fragment = new FindFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public TitleProvider<? super NonParcelableListDataHolder<FindFragment.NavItem>> getTitleProvider() {
        return StaticTitleProvider.fromLS(_title);
    }

    @Override
    public void init(Bundle arguments) {
        super.init(arguments);
        _title = (LS) arguments.getSerializable(TITLE_ARGUMENT_KEY);
        // A fresh handler; restoreDataState replaces it with the saved one when state is restored.
        _scanTagHandler = new ScanAssetTagHandler();
    }

    @Override
    public void saveDataState(BundleWriter out) {
        super.saveDataState(out);
        // Uses the same key as restoreDataState and as DashboardFragment's handler.
        out.putMibetroParcelable("zxingResultHandler", _scanTagHandler);
    }

    @Override
    public void restoreDataState(BundleReader in) {
        super.restoreDataState(in);
        _scanTagHandler = (ScanAssetTagHandler) in.getMibetroParcelable("zxingResultHandler");
    }

    @Override
    public View createItemView(LayoutInflaterWrapper layoutInflaterWrapper, ViewGroup parentView, int itemViewTypeId) {
        // Every row uses the same label-and-arrow layout, so the view type ID is ignored.
        return FieldFactory.getLabelArrowLayout(parentView);
    }

    @Override
    public void fillItemView(View itemView, FindFragment.NavItem navItem, int position) {
        // The icon is tinted gray before it is set at the start of the label, and the chevron is
        // turned on for every row.
        Drawable navDrawable = ContextCompat.getDrawable(getWrappedContext(), navItem.getIconResId());
        LabelIconLayout labelArrowLayout = (LabelIconLayout) itemView;
        labelArrowLayout.setLabel(navItem.getTitle());
        labelArrowLayout.setLabelStartDrawable(ImageTools.getTintedDrawable(getWrappedContext(), navDrawable, R.color.iconGray));
        labelArrowLayout.setChevronIconDrawable(true);
    }

    @Override
    public void onClick(FindFragment.NavItem navItem, int position) {
        // The action receives this fragment as its context; ScanTagActivityAction depends on that
        // to reach onScanTag.
        navItem.getAction().onAction(this);
    }

    /**
     * Private, so it is reached only through ScanTagActivityAction, which calls it on the fragment
     * passed to it.
     */
    private void onScanTag() {
        _scanTagHandler.scanBarCode(this);
    }

    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);
        // Base handling runs first; the scan handler then sees every OK result and is skipped only
        // when it is null.
        if (_scanTagHandler != null)
            _scanTagHandler.handleOnOkResult(this, requestCode, data);
    }

    @Override
    public FindFragment.DataSource createDataSource(Bundle restoreArguments) {
        return new FindFragment.DataSource();
    }

    /**
     * Action that starts asset tag scanning from the find fragment.
     */
    public static class ScanTagActivityAction extends SimpleActivityAction<FindFragment> {

        public ScanTagActivityAction() {
        }

        public ScanTagActivityAction(ParcelReader in) {
            super(in);
        }

        @Override
        public void onAction(FindFragment context) {
            context.onScanTag();
        }
    }

    public static class NavItem {
        /**
         * Title and icon are stored as resource IDs and are resolved only when a row is filled.
         */
        private final int _titleResId;
        private final int _iconResId;
        @SuppressWarnings("rawtypes")
        private final ActivityAction<MibetroUiContext> _action;

        @SuppressWarnings({"unchecked", "rawtypes"})
        public NavItem(int titleResId, int iconResId, ActivityAction<? extends MibetroUiContext> action) {
            _titleResId = titleResId;
            _iconResId = iconResId;
            // The raw cast widens the action so onClick can pass any MibetroUiContext. Passing a
            // context the action does not accept fails with a ClassCastException only when the
            // action runs.
            _action = (ActivityAction) action;
        }

        /**
         * Wraps the stored resource ID in a new LS on each call.
         */
        public LS getTitle() {
            return LS.fromResId(_titleResId);
        }

        public int getIconResId() {
            return _iconResId;
        }

        public ActivityAction<MibetroUiContext> getAction() {
            return _action;
        }
    }

    public static class DataSource extends SimpleNonParcelableListDataSource<FindFragment.NavItem> {

        @Override
        public NonParcelableListDataHolder<FindFragment.NavItem> createEmptyDataHolder() {
            return new NonParcelableListDataHolder<>();
        }

        public DataSource() {
        }

        public DataSource(ParcelReader in) {
            super(in);
        }

        @Override
        public List<FindFragment.NavItem> loadDataListImpl(boolean forceRefresh, DataSourceLoadingContext loadingContext)
                throws Exception {
            // Rows are added in a fixed order, and each group depends on one session permission.
            // With only the asset/customer permission the list holds assets, scan tag and
            // customers; with neither permission it is empty.
            Session session = loadingContext.getSession();
            ArrayList<FindFragment.NavItem> result = new ArrayList<>();
            if (session.hasFindWoPermission()) {
                result.add(new FindFragment.NavItem(2131821572, R.drawable.svg_ic_navbar_findwo, new FindWoActivityAction()));
            }
            if (session.hasFindAssetCustomerPermission()) {
                result.add(new FindFragment.NavItem(2131821568, R.drawable.svg_ic_navbar_assets, new FindAssetActivityAction()));
                // Scan tag is tied to the asset/customer permission, not to a permission of its
                // own.
                result.add(new FindFragment.NavItem(2131821569, R.drawable.svg_ic_action_scantag, new ScanTagActivityAction()));
                result.add(new FindFragment.NavItem(2131821571, R.drawable.svg_ic_navbar_customers, new FindCustomerActivityAction()));
            }
            return result;
        }
    }

}
