/*
 * Lists the scopes of one type for the user to pick, marks the currently selected one, and returns
 * the pick to the calling activity. Callers pass the scope type and current scope through
 * fillArguments, and init reads them back under the same keys. init must run before
 * createDataSource, which uses the scope type. The data source is limited by the logged-in user's
 * id, and a default header item stands for clearing the selection.
 */
package com.mibetro.corrigonet.ui.filters.scope;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.BundleHelper;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.fragments.BaseFilteredListFragment;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.enterprise.R;

import java.util.Collections;

abstract class BaseScopeSelectionListFragment extends BaseFilteredListFragment<BaseOnlineListDataObject, ScopeSelectionDataSource, SimpleOnlineListDataHolder<BaseOnlineListDataObject>> {
    public static final String INTENT_SCOPE_TYPE = "scopeType";
    public static final String INTENT_CURRENT_SCOPE = "currentScope";
    private ScopeType _scopeType;
    private Scope _currentScope;

    /**
     * The keys must match the ones init reads, otherwise the type and current scope come back
     * missing.
     */
    public static void fillArguments(Bundle arguments, ScopeType scopeType, Scope currentScope) {
        arguments.putSerializable(INTENT_SCOPE_TYPE, scopeType);
        BundleHelper.putMibetroParcelable(arguments, INTENT_CURRENT_SCOPE, currentScope);
    }

    public BaseScopeSelectionListFragment() {
    }

    /**
     * Must run before createDataSource and fillItemView, which both depend on the fields set here.
     */
    public void init(Bundle arguments) {
        super.init(arguments);
        _scopeType = (ScopeType) arguments.getSerializable(INTENT_SCOPE_TYPE);
        _currentScope = BundleHelper.getMibetroParcelable(arguments, INTENT_CURRENT_SCOPE);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper wrapper, ViewGroup parent, int viewType) {
        return FieldFactory.getLabelIconLayout(parent);
    }

    @Override
    public void fillItemView(View view, BaseOnlineListDataObject dataObject, int position) {
        // An item counts as current only if the stored scope's type is this list's type and its id
        // equals the item's server id. A null current scope highlights nothing.
        boolean isCurrentItem = _currentScope != null && _currentScope.getType() == _scopeType && _currentScope.getId() == dataObject.getServerId();

        LabelIconLayout labelLayout = (LabelIconLayout) view;
        labelLayout.setLabel(dataObject.getDisplayableName());
        // The current item gets the active text style and a check icon; every other item gets the
        // default style and no icon.
        labelLayout.setLabelTextAppearance(isCurrentItem ? R.style.TextAppearance_Default_ActiveBlue : R.style.TextAppearance_Default);
        labelLayout.setCheckIconDrawable(isCurrentItem);
    }

    @Override
    public void onClick(BaseOnlineListDataObject dataObject, int position) {
        Scope selectedItem;
        // The header item from getNonEmptyListHeaderItem maps to a null result, meaning no scope
        // is chosen.
        if (dataObject.isDefaultFakeItem()) {
            selectedItem = null;
        } else {
            // A real item becomes a new Scope built from this list's type, the item's server id
            // and its string value.
            selectedItem = new Scope(_scopeType, dataObject.getServerId(), ((BaseOnlineListDataObject) dataObject).getStringValue());
        }
        // The result goes back under the extra key INTENT_SELECTED_ITEM, and the activity finishes
        // with OK.
        getMibetroActivity().finishWithOk(IntentHelper.createWithExtra("INTENT_SELECTED_ITEM", selectedItem));
    }


    @Override
    public boolean isSearchToggleAvailable() {
        return false;
    }


    @Override
    public ScopeSelectionDataSource createDataSource(Bundle intentExtras) {
        ScopeSelectionDataSource dataSource = new ScopeSelectionDataSource(_scopeType);
        // The single permanent filter is the session user's id, so only scopes matched by that id
        // are listed.
        dataSource.setPermanentFilters(Collections.singletonList(KnownFiltersFactory.byEmployeeId(getMibetroContext().getSession().getUserId())));
        return dataSource;
    }

    public StaticTitleProvider getTitleProvider() {
        return null;
    }

    @Override
    public BaseOnlineListDataObject getNonEmptyListHeaderItem() {
        // This header row heads a non-empty list and is the item onClick turns into a null
        // selection. Its label uses the same resource id as the merge price list template.
        return BaseOnlineListDataObject.createDefaultFakeItem(getStringFromResId(2131820889));
    }
}
