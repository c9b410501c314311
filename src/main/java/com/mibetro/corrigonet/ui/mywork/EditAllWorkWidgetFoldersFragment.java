/*
 * Builds the folders tab of the all-work widget editor. Besides the folder list handled by the
 * base fragment, it adds a header with a show-filter-descriptions toggle and the UI of the widget
 * data source's main filters. createUI builds the UIFiltersList before onFillUI adds the header
 * that lays those filters out, so the header depends on createUI having run first. Toggle changes
 * go to a cloned UI data holder. fillDataHolderImpl records each filter's data holder by type
 * name, plus the toggle state. Validation and edit results are passed on to the filter list, which
 * is detached on destroy. UIDataHolder writes the flag and the filter map to a parcel so they
 * survive recreation.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.activities.lists.items.AbstractListItem;
import com.mibetro.common.ui.controls.DefaultSwitchFieldLayout;
import com.mibetro.common.ui.controls.DividerItemDecoration;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.DataFilter;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.filters.UIFiltersList;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCountWidget;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCountWidgetSettings;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkCategory;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkSettings;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkWidget;
import com.mibetro.enterprise.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import timber.log.Timber;

public class EditAllWorkWidgetFoldersFragment extends BaseEditWoCountWidgetFoldersFragment<
		AllWorkCategory,
		EditAllWorkWidgetFoldersFragment.UIDataHolder,
		EditAllWorkWidgetFoldersFragment.DataSource,
		EditAllWorkWidgetFoldersFragment.DataHolder> {
	private DefaultSwitchFieldLayout _showFiltersDescrToggle;
	private UIFiltersList _uiFilters;
	/**
	 * Builds a clone of the current UI holder, sets the flag on it and passes it to setDataHolder,
	 * so the existing holder is replaced rather than changed in place.
	 */
	private final CompoundButton.OnCheckedChangeListener _changeListener =
			(buttonView, isChecked) -> {
		UIDataHolder uiDataHolder = getUiDataHolderClone();
		uiDataHolder.setShowFiltersDescr(isChecked);
		setDataHolder(uiDataHolder);
	};

	public static EditAllWorkWidgetFoldersFragment createFragment(BaseWoCountWidget<AllWorkCategory, ?, ?, BaseWoCountWidgetSettings<AllWorkCategory>> widget,
                                                                  BaseUIDataHolder<AllWorkCategory> allWorkFoldersDataHolder) {
		EditAllWorkWidgetFoldersFragment fragment = new EditAllWorkWidgetFoldersFragment();
		BaseEditWoCountWidgetFoldersFragment.setFragmentArgs(fragment, widget, allWorkFoldersDataHolder);
		return fragment;
	}

    @Override
    public DividerItemDecoration<AbstractListItem<?>> getDividerItemDecoration() {
        DividerItemDecoration<AbstractListItem<?>> itemDecoration = super.getDividerItemDecoration();
        // no dividers around header views
        itemDecoration.setShowHeaderDividers(0);
        return itemDecoration;
    }

    @Override
	public View createUI(LayoutInflaterWrapper inflater, ViewGroup container) {
		View view = super.createUI(inflater, container);
		// The cast requires the widget's data source to be an AllWorkWidget.DataSource. A new
		// UIFiltersList is built on every createUI call, with one UI filter for each main filter,
		// in container order.
		DataFiltersContainer dataFilterContainer = ((AllWorkWidget.DataSource) getDataSource().getWidgetDataSource()).getDataFilters();

		_uiFilters = new UIFiltersList();
		for (DataFilter dataFilter : dataFilterContainer.getMainFilters()) {
			_uiFilters.addFilter(dataFilter.createUIFilter());
		}
		return view;
	}
	@Override
	public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
		super.onFillUI(dataHolder, uiDataHolder);
		// The header view is created by createItemView and rebound by fillItemView. Both helper
		// methods use the toggle and filter list held in fields.
		this.addListHeaderViewHelper(new ListItemViewHelper() {
			@Override
			public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent) {
				ViewGroup view = (ViewGroup)inflater.inflate(R.layout.component_dashboard_widget_filters, parent, false);
				_showFiltersDescrToggle = (DefaultSwitchFieldLayout) view.findViewById(R.id.dashboard_widget_filters_toggle);
				_showFiltersDescrToggle.setLabel(R.string.mibetro_widget_all_work_show_filters_descr);
				ViewGroup filterParent = (ViewGroup)view.findViewById(R.id.dashboard_widget_filters_container);
				_uiFilters.createUI(EditAllWorkWidgetFoldersFragment.this, filterParent, true);
				return view;
			}

			@Override
			public void fillItemView(View view) {
				// The listener is detached while the saved value is restored, so setChecked does
				// not push a new cloned holder through _changeListener; it is then attached again
				// for user changes.
				_showFiltersDescrToggle.removeOnChangeListener(_changeListener);
				_showFiltersDescrToggle.setChecked(uiDataHolder.isShowFiltersDescr());
				_showFiltersDescrToggle.addOnChangeListener(_changeListener);
				_uiFilters.fillUI(EditAllWorkWidgetFoldersFragment.this);
			}
		});
	}

    @Override
    public void fillDataHolderImpl(EditAllWorkWidgetFoldersFragment.UIDataHolder uiDataHolder) {
        super.fillDataHolderImpl(uiDataHolder);
	    final DataFiltersContainer dataFilters = ((AllWorkWidget.DataSource) getDataSource().getWidgetDataSource()).getDataFilters();

	    // Collectors.toMap keys each main filter's data holder by its type name and throws
	    // IllegalStateException if two filters have the same type name. For example, filters with
	    // types A and B give a map of two entries. The toggle read below must already exist, which
	    // means the header view must have been created.
	    uiDataHolder.setFilterDataHolders(dataFilters.getMainFilters().stream()
			    .collect(Collectors.toMap(DataFilter::getFilterTypeName, DataFilter::getDataHolder)));
	    uiDataHolder.setShowFiltersDescr(_showFiltersDescrToggle.isChecked());
    }

	@Override
	public void fillValidationMessageBuilder(UIDataHolder widgetFoldersDataHolder, ValidationMessageBuilder messageBuilder) {
		super.fillValidationMessageBuilder(widgetFoldersDataHolder, messageBuilder);
		// Filter validation messages are appended after the base fragment's messages in the same
		// builder.
		_uiFilters.validate(messageBuilder);
	}

    @Override
    public void onOkResult(int resultCode, Intent data) {
        super.onOkResult(resultCode, data);
	    // The result is offered to the filter list; if no filter takes it, the result is only
	    // logged at debug level.
	    if (!_uiFilters.handleEditResult(resultCode, data)) {
		    Timber.d("Nobody wants to handle filter edit result: requestCode " + resultCode + " data = " + data);
	    }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// _uiFilters is set only in createUI, so it can still be null here if no UI was built.
		if (_uiFilters != null) {
			_uiFilters.detachUI();
		}
	}

    @Override
    public DataSource createDataSource(Bundle arguments) {
        return new DataSource(arguments);
    }

    public static class UIDataHolder extends BaseEditWoCountWidgetFoldersFragment.BaseUIDataHolder<AllWorkCategory> {

		/**
		 * Stays null until setFilterDataHolders runs or a parcel is read; the list-based
		 * constructor leaves it null. The getter returns this map itself.
		 */
		private HashMap<String, FilterDataHolder> _filterDataHolders = null;
        private boolean _showFiltersDescr;

		/**
		 * The read order must match writeToParcel: base fields, then the flag, then the map.
		 */
		public UIDataHolder(ParcelReader parcelReader) {
		    super(parcelReader);
            _showFiltersDescr = parcelReader.readBool();
			_filterDataHolders = parcelReader.readMibetroParcelableHashMap();
        }

		/**
		 * isDragEnabledImpl is static because it is evaluated in the super(...) argument list,
		 * where instance methods cannot yet be called; drag is therefore always enabled.
		 */
		public UIDataHolder(List<AbstractListItem<?>> items, String name, boolean showFiltersDescr) {
            super(items, isDragEnabledImpl(), name);
            _showFiltersDescr = showFiltersDescr;
		}

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeBool(_showFiltersDescr);
			parcelWriter.writeMibetroParcelableHashMap(_filterDataHolders);
        }

        @Override
        public boolean isDragEnabled() {
            return isDragEnabledImpl();
        }

        private static boolean isDragEnabledImpl() {
            return true;
        }

        public boolean isShowFiltersDescr() {
            return _showFiltersDescr;
        }

        public void setShowFiltersDescr(boolean showFiltersDescr) {
            _showFiltersDescr = showFiltersDescr;
        }

		public HashMap<String, FilterDataHolder> getFilterDataHolders() {
			return _filterDataHolders;
		}

		/**
		 * Copies the given map into a new HashMap, so later changes to the caller's map do not
		 * reach this holder.
		 */
		public void setFilterDataHolders(Map<String, FilterDataHolder> filterDataHolders) {
			_filterDataHolders = new HashMap<>(filterDataHolders);
		}
	}

    public static class DataSource
		    extends BaseEditWoCountWidgetFoldersFragment.BaseDataSource<AllWorkCategory, DataHolder> {

        public DataSource(Bundle parcelReader) {
            super(parcelReader);
        }

        public DataSource(ParcelReader parcelReader) {
            super(parcelReader);
        }

		@Override
    	public DataHolder createEmptyDataHolder() {
    	    return new DataHolder();
        }

		/**
		 * Only delegates to the base loading; there is no extra loading step for all-work folders.
		 */
		@Override
		public void loadDataBeforeList(boolean isRealRequest, DataSourceLoadingContext loadingContext)
				throws Exception {
			super.loadDataBeforeList(isRealRequest, loadingContext);
		}
	}

    public static class DataHolder extends BaseEditWoCountWidgetFoldersFragment.BaseDataHolder<AllWorkCategory, UIDataHolder> {

        public DataHolder() {}

        public DataHolder(ParcelReader parcelReader) {
            super(parcelReader);
        }

		public DataHolder(DataHolder dataHolder) {
		    super(dataHolder);
		}

    	/**
    	 * Builds the initial UI holder from the widget's saved settings: the display name is
    	 * resolved with the context, and the flag is copied. The filter map is not set here and
    	 * stays null. The cast requires AllWorkSettings.
    	 */
    	@Override
    	public UIDataHolder createDataHolder(MibetroContext context,
                                                List<AbstractListItem<?>> defaultFolders,
                                                BaseWoCountWidget<AllWorkCategory, ?, ?, ? extends BaseWoCountWidgetSettings<AllWorkCategory>> widget) {
	        AllWorkSettings settings = (AllWorkSettings) widget.getSettings();
	        return new EditAllWorkWidgetFoldersFragment.UIDataHolder(defaultFolders, settings.getDisplayableName(context),
				        settings.isShowFiltersDescr());
        }
    }
}
