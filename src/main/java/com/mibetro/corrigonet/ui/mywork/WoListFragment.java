/*
 * Base fragment for work-order lists that renders rows from a lazily loaded list UI state holding
 * view mode and chosen fields. Each row starts as an empty FrameLayout; fillItemView builds its
 * content the first time the row is filled after a state change, tracked in a weak set of
 * up-to-date containers. refreshListUiState drops the cached state and that set and rebuilds, and
 * the nested navigation lets another screen trigger this refresh on the WoListFragment being
 * shown.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.ListHelper;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.list.FilteredListDataSource;
import com.mibetro.common.ui.datasources.list.ListDataHolder;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.fragments.BaseFilteredListFragment;
import com.mibetro.enterprise.R;

import java.util.List;
import java.util.WeakHashMap;

public abstract class WoListFragment<
        T extends WoListItemData,
        DataSourceT extends FilteredListDataSource<? extends T, ? extends DataHolderT>,
        DataHolderT extends ListDataHolder<T>,
        ListUiStateT extends WoListUiStateType,
        ListUiStateManagerT extends WoListUiState<ListUiStateT>>
        extends BaseFilteredListFragment<T, DataSourceT, DataHolderT> {

    private ListUiStateT _listUiState;
    private boolean _isDefaultDecorationsUpdateRequired;

    /**
     * Bundle key that keeps the latest-state flag across recreation, so a restored fragment does
     * not demand the latest state again after it has been loaded.
     */
    private final String STATE_IS_LATEST_UI_STATE_REQUIRED = "isLatestUiStateRequired";
    // when set, the next UI state load asks for the latest state; cleared once the state has been loaded
    private boolean _isLatestUiStateRequired = true;

    /**
     * Used as a weak set: keys are containers whose content matches the current state, values are
     * null, and discarded containers are released without explicit removal.
     */
    private WeakHashMap<View, Object> _upToDateItemViewContainers = new WeakHashMap<>();

    public WoListFragment() {
    }

    @Override
    public void saveDataState(BundleWriter bundleWriter) {
        super.saveDataState(bundleWriter);
        bundleWriter.putBoolean(STATE_IS_LATEST_UI_STATE_REQUIRED, _isLatestUiStateRequired);
    }

    @Override
    public void restoreDataState(BundleReader bundleReader) {
        super.restoreDataState(bundleReader);
        _isLatestUiStateRequired = bundleReader.getBoolean(STATE_IS_LATEST_UI_STATE_REQUIRED);
    }

    public abstract ListUiStateManagerT createListUiStateManager();

    public abstract WoListType getListType();

    public ListUiStateT getListUiState() {
        if (_listUiState == null) {
            // First call after construction or a refresh loads the state, asking for the latest
            // only while the flag is set; later calls reuse the cached object.
            _listUiState = this.createListUiStateManager().getUiState(getMibetroContext(), _isLatestUiStateRequired);
            _isLatestUiStateRequired = false;
        }
        return _listUiState;
    }

    @Override
    public ListHelper.ListItemStyle getListItemStyle() {
        WoListViewMode viewMode = getListUiState().getViewMode();
        switch (viewMode) {
            case TILE:
                return ListHelper.ListItemStyle.CARD;
            case LIST:
                return ListHelper.ListItemStyle.DEFAULT;
            default:
                throw new AssertionError();
        }
    }

    @Override
    public void onFillUI(DataHolderT dataHolder) {
        super.onFillUI(dataHolder);
        // Runs once after the base class fills the UI following refreshListUiState; clearing the
        // flag makes later fills skip it.
        if (_isDefaultDecorationsUpdateRequired) {
            this.updateDefaultDecorations();
            _isDefaultDecorationsUpdateRequired = false;
        }
    }

    @Override
    public View createItemView(LayoutInflaterWrapper layoutInflaterWrapper, ViewGroup container, int position) {
        // Only an empty container, whatever the position; its content depends on the UI state, so
        // it is built in fillItemView where a state change is noticed for recycled rows.
        FrameLayout itemViewContainer = new FrameLayout(getContext());
        itemViewContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return itemViewContainer;
    }

    private void recreateActualItemViewIfNecessary(ViewGroup itemViewContainer) {
        if (_upToDateItemViewContainers.containsKey(itemViewContainer)) {
            return;
        }
        // Old content is removed first, so a container holds one item view built for the current
        // mode and fields.
        itemViewContainer.removeAllViews();
        itemViewContainer.addView(this.createActualItemView(itemViewContainer));
        _upToDateItemViewContainers.put(itemViewContainer, null);
    }

    /**
     * Called afresh for each create and fill, so no helper instance is shared between them.
     */
    public BaseWoListItemHelper<WoListItemData> createListItemHelper() {
        return new WoListItemHelper();
    }

    private View createActualItemView(ViewGroup itemViewContainer) {
        LayoutInflaterWrapper layoutInflaterWrapper = LayoutInflaterWrapper.getInstance(getContext());
        BaseWoListItemHelper<WoListItemData> helper = this.createListItemHelper();
        return helper.createItemView(getMibetroContext(), layoutInflaterWrapper, itemViewContainer, getListType(), getListUiState());
    }

    @Override
    public void fillItemView(final View itemView, final T item, final int position) {
        ViewGroup itemViewContainer = (ViewGroup) itemView;
        this.recreateActualItemViewIfNecessary(itemViewContainer);
        // The view built by the helper must contain R.id.wo_list_item, as only that inner view is
        // passed on for filling.
        ViewGroup actualItemView = itemViewContainer.findViewById(R.id.wo_list_item);
        boolean isSelected = getSelectedPositions().contains(position);
        BaseWoListItemHelper<WoListItemData> helper = this.createListItemHelper();
        helper.fillItemView(getMibetroContext(), actualItemView, item, getListUiState(), isSelected);
    }

    /**
     * Clearing the cached state forces a reload and clearing the set forces each row to rebuild on
     * its next fill. The UI is rebuilt at once only when data is loaded; otherwise the flags apply
     * on the next fill.
     */
    public void refreshListUiState() {
        _listUiState = null;
        _isDefaultDecorationsUpdateRequired = true;
        _upToDateItemViewContainers.clear();
        if (getDataSource().isLoaded()) {
            this.rebuildUI();
        }
    }

    /**
     * Navigation that stays on the current screen and refreshes the list UI state of a
     * WoListFragment in the context; it holds no data, so the parcel constructor and writeToParcel
     * read and write nothing.
     */
    public static class BackToSelfWithListUiStateRefreshNavigation implements CompoundNavigation {

        public BackToSelfWithListUiStateRefreshNavigation() {}

        public BackToSelfWithListUiStateRefreshNavigation(ParcelReader parcelReader) {}

        @Override
        public boolean isTargetUiContext(MibetroUiContext context) {
            return null != getWoListFragment(context);
        }

        @Override
        public NavigationKind doForwardNavigation(MibetroUiContext context) {
            WoListFragment woListFragment = getWoListFragment(context);
            if (null == woListFragment) {
                throw new AssertionError();
            }
            woListFragment.refreshListUiState();
            return NavigationKind.NoNavigation;
        }

        /**
         * An activity yields the first WoListFragment among its support fragments, a
         * WoListFragment context yields itself, anything else null, which makes isTargetUiContext
         * false.
         */
        private WoListFragment getWoListFragment(MibetroUiContext context) {
            if (context instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) context;
                List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
                for(Fragment fragment: fragments) {
                    if (fragment instanceof WoListFragment) {
                        return (WoListFragment) fragment;
                    }
                }
            } else if (context instanceof WoListFragment) {
                return (WoListFragment) context;
            }
            return null;
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
        }
    }
}
