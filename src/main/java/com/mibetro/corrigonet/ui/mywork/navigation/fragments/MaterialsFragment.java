/*
 * Shows a list of materials navigation entries, each drawn as a grey-tinted icon, a localized
 * label and a chevron, and runs the entry's action when it is tapped. The title travels as a
 * serialized LS in the fragment arguments written by createFragment and read back in init. The
 * nested DataSource builds the entries on each load. It adds a search entry when the session
 * allows materials transactions or search, and four stock entries only when an online lookup of
 * the last used stock location returns a location.
 */
package com.mibetro.corrigonet.ui.mywork.navigation.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;
import com.mibetro.common.ui.fragments.BaseListFragment;
import com.mibetro.common.utils.tools.ImageTools;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.ui.materials.transaction.steps.StockLocationStep;
import com.mibetro.corrigonet.ui.mywork.swipeactions.MaterialOrdersActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.MaterialsReceiveProductActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.MaterialsSearchInventoryActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.MaterialsTransferInActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.MaterialsTransferOutActivityAction;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class MaterialsFragment extends BaseListFragment<MaterialsFragment.NavItem, MaterialsFragment.DataSource, NonParcelableListDataHolder<MaterialsFragment.NavItem>> {
	private static final String TITLE_ARGUMENT_KEY = "title";
	private LS _title;

	/**
	 * Stores the title under the same argument key that init reads back, so the title provider
	 * shows it once the fragment is initialised.
	 */
	public static Fragment createFragment(LS title) {
		Fragment fragment = new MaterialsFragment();
		Bundle data = new Bundle();
		data.putSerializable(TITLE_ARGUMENT_KEY, title);
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public TitleProvider<? super NonParcelableListDataHolder<NavItem>> getTitleProvider() {
		return StaticTitleProvider.fromLS(_title);
	}

	@Override
	public void init(Bundle args) {
		super.init(args);
		// The title provider wraps this field, so it stays null until init has run.
		_title = (LS) args.getSerializable(TITLE_ARGUMENT_KEY);
	}

	@Override
	public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewTypeId) {
		// Every row uses this one layout whatever viewTypeId is, which lets fillItemView cast each
		// row to LabelIconLayout.
		return FieldFactory.getLabelArrowLayout(parent);
	}

	@Override
	public void fillItemView(View convertView, NavItem data, int position) {
		LabelIconLayout labelIconLayout = (LabelIconLayout) convertView;
		labelIconLayout.setLabel(data.getTitle());
		labelIconLayout.setLabelStartDrawable(ImageTools.getTintedDrawable(getWrappedContext(), data.getIconResId(), R.color.iconGray));
		labelIconLayout.setChevronIconDrawable(true);
	}

	@Override
	public void onClick(NavItem data, int position) {
		// The fragment passes itself as the MibetroUiContext the action starts from.
		data.getAction().onAction(this);
	}

	@Override
	public DataSource createDataSource(Bundle args) {
		return new DataSource();
	}

	public static class DataSource extends SimpleNonParcelableListDataSource<NavItem> {

		public DataSource() {
		}

		public DataSource(ParcelReader parcel) {
			super(parcel);
		}

		@Override
		public NonParcelableListDataHolder<NavItem> createEmptyDataHolder() {
			return new NonParcelableListDataHolder<NavItem>();
		}

		@Override
		public List<NavItem> loadDataListImpl(boolean revalidate, DataSourceLoadingContext loadingContext) throws Exception {
			Session session = loadingContext.getSession();
			// Queried once per load and shared by all four stock entries, before any permission is
			// checked.
			boolean stockLocationAvailable = loadIsFullAccessStockLocationAvailable(loadingContext);

			List<NavItem> navItems = new ArrayList<NavItem>();

			if (session.canAccessMaterialsTransactions() || session.canAccessMaterialsSearch()) {
				navItems.add(new NavItem(R.drawable.svg_ic_navbar_findwo, R.string.search_btn, new MaterialsSearchInventoryActivityAction()));
			}

			if (stockLocationAvailable) {
				navItems.add(new NavItem(R.drawable.svg_ic_materials_replenishment_orders, R.string.materials_replenishment_orders, new MaterialOrdersActivityAction()));
				navItems.add(new NavItem(R.drawable.svg_ic_materials_receive_product, R.string.materials_receive_product, new MaterialsReceiveProductActivityAction()));
				navItems.add(new NavItem(R.drawable.svg_ic_materials_transfer_in, R.string.materials_tranfer_in, new MaterialsTransferInActivityAction()));
				navItems.add(new NavItem(R.drawable.svg_ic_materials_transfer_out, R.string.materials_transfer_out, new MaterialsTransferOutActivityAction()));
			}
			return navItems;
		}

		/**
		 * Reads the last used stock location id from user settings, with 0 when none is saved, and
		 * sends a default-stock-location message online. It reports true only when the reply
		 * filled in a stock location. For example, if id 0 is sent and no location comes back,
		 * only the search entry can appear. Exceptions from the send reach the loader.
		 */
		private boolean loadIsFullAccessStockLocationAvailable(DataSourceLoadingContext loadingContext) throws Exception {
			int lastUsedId = loadingContext.getUserSettingsManager().getInt("lastUsedStockLocationId", 0);
			StockLocationStep.DefaultStockLocationMessage message = new StockLocationStep.DefaultStockLocationMessage(lastUsedId);
			loadingContext.getMessageManager().sendMessageOnline(message);
			return message.getStockLocation() != null;
		}
	}

	/**
	 * One immutable row: an icon resource, a title resource and the action to run. getTitle builds
	 * a new LS from the resource id on each call.
	 */
	public static class NavItem {
		private final int _iconResId;
		private final int _titleResId;
		private final ActivityAction<MibetroUiContext> _action;

		public NavItem(int iconResId, int titleResId, ActivityAction<MibetroUiContext> action) {
			_iconResId = iconResId;
			_titleResId = titleResId;
			_action = action;
		}

		public int getIconResId() {
			return _iconResId;
		}

		public LS getTitle() {
			return LS.fromResId(_titleResId);
		}

		public ActivityAction<MibetroUiContext> getAction() {
			return _action;
		}
	}
}
