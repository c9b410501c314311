/*
 * Lists the bottom navigation tabs that fall into the overflow, with a close-style back button and
 * an action-bar entry that opens the tab editing screen. The nested DataSource asks a new
 * TabsUiState for its more-tabs on each load. Rows whose badge count is above zero get the base
 * view type and a label-value layout that shows the count in red. Other rows get a plain
 * label-arrow layout. Tapping a row asks the hosting DashboardActivity to switch to that tab.
 */
package com.mibetro.corrigonet.ui.mywork.navigation.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.actionbar.BackButtonStyle;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;
import com.mibetro.common.ui.fragments.BaseListFragment;
import com.mibetro.corrigonet.ui.mywork.DashboardActivity;
import com.mibetro.corrigonet.ui.mywork.navigation.BottomTab;
import com.mibetro.corrigonet.ui.mywork.navigation.EditBottomNavigationItemsActivity;
import com.mibetro.corrigonet.ui.mywork.navigation.TabsUiState;
import com.mibetro.enterprise.R;

import java.util.List;

public class MoreFragment extends BaseListFragment<BottomTab, MoreFragment.DataSource, NonParcelableListDataHolder<BottomTab>> {

	private static final String TITLE_ARGUMENT_KEY = "title";

	private LS _title;

	/**
	 * Stores the title under the key that init reads back into _title for the title provider.
	 */
	public static Fragment createFragment(LS title) {
		Fragment fragment = new MoreFragment();
		Bundle data = new Bundle();
		data.putSerializable(TITLE_ARGUMENT_KEY, title);
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public TitleProvider<? super NonParcelableListDataHolder<BottomTab>> getTitleProvider() {
		return StaticTitleProvider.fromLS(_title);
	}

	@Override
	public BackButtonStyle getBackButtonStyle() {
		return BackButtonStyle.CLOSE;
	}

	@Override
	public DataSource createDataSource(Bundle args) {
		return new DataSource();
	}

	@Override
	public void init(Bundle args) {
		super.init(args);
		_title = (LS) args.getSerializable(TITLE_ARGUMENT_KEY);
	}

	/**
	 * The view type picks the layout: a positive badge keeps the base class's type id, and zero or
	 * less uses the label-arrow id. createItemView builds the label-value layout for any id other
	 * than the label-arrow one, so it relies on the base id differing from that id.
	 */
	@Override
	public int getItemViewTypeId(BottomTab data, int position) {
		if (data.getBadgeCount() > 0) {
			return super.getItemViewTypeId(data, position);
		}
		return R.id.recycler_view_type_label_arrow_item;
	}

	@Override
	public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewTypeId) {
		if (R.id.recycler_view_type_label_arrow_item == viewTypeId) {
			return FieldFactory.getLabelArrowLayout(parent);
		}
		return FieldFactory.getHorizontalLabelValueArrowLayout(parent);
	}

	@Override
	public void fillItemView(View convertView, BottomTab data, int position) {
		// This repeats the badge test from getItemViewTypeId, so each cast matches the layout
		// created for that row's view type. For example, a badge of 3 shows the value "3" in the
		// attention red style, and a badge of 0 gives a plain label row.
		if (data.getBadgeCount() > 0) {
			HorizontalLabelValueIconLayout field = (HorizontalLabelValueIconLayout) convertView;
			field.setLabel(data.getTitle());
			field.setLabelStartDrawable(ContextCompat.getDrawable(getWrappedContext(), data.getDrawableResId()));
			field.setValue(LS.formatInteger(data.getBadgeCount()));
			field.setValueTextAppearance(R.style.TextAppearance_AttentionRed);
			field.setLabelAndSmallValueWeights();
			field.setChevronIconDrawable(true);
		} else {
			LabelIconLayout field = (LabelIconLayout) convertView;
			field.setLabel(data.getTitle());
			field.setLabelStartDrawable(ContextCompat.getDrawable(getWrappedContext(), data.getDrawableResId()));
			field.setChevronIconDrawable(true);
		}
	}

	/**
	 * Requires the host activity to be a DashboardActivity, otherwise the cast throws
	 * ClassCastException.
	 */
	@Override
	public void onClick(BottomTab data, int position) {
		((DashboardActivity) getMibetroActivity()).switchFragment(data);
	}

	@Override
	public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
		super.onCreateOptionsMenu(menuBuilder);
		// The action receives this MoreFragment and launches the tab editing screen from it.
		menuBuilder.addToActionBar(R.string.edit_tabs_menu, R.drawable.svg_ic_action_custom,
				new ActivityAction<MoreFragment>() {
					@Override
					public void onAction(MoreFragment activity) {
						EditBottomNavigationItemsActivity.show(activity);
					}
				});
	}

	public static class DataSource extends SimpleNonParcelableListDataSource<BottomTab> {

		public DataSource() {
		}

		public DataSource(ParcelReader parcel) {
			super(parcel);
		}

		@Override
		public NonParcelableListDataHolder<BottomTab> createEmptyDataHolder() {
			return new NonParcelableListDataHolder<BottomTab>();
		}

		@Override
		public List<BottomTab> loadDataListImpl(boolean revalidate, DataSourceLoadingContext loadingContext) throws Exception {
			// A fresh TabsUiState is built on every load, so the list reflects the current tab
			// state each time it is revalidated.
			return new TabsUiState().getUiState(loadingContext, false).getMoreTabs(loadingContext);
		}
	}
}
