/*
 * Shows a fixed list of four assignee choices and turns a tap into either a further list or a
 * final choice. The nested DataSource builds the rows: an empty item, an unassigned item, and
 * items that lead to the tech and provider lists. Tech and provider rows open their own list
 * screens, and any other row applies a navigation that carries the assignee, or null. init must
 * run before getTitleProvider, because it reads from the launching intent the filter that supplies
 * the title.
 */
package com.mibetro.corrigonet.ui.filters.assignee;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;

import java.util.ArrayList;
import java.util.List;

public class FilterByAssigneeEditorActivity extends BaseListActivity<Assignee,
        FilterByAssigneeEditorActivity.DataSource, NonParcelableListDataHolder<Assignee>> {
    /**
     * UiFilterByAssignee.Editor puts the filter under this key, and its handleEditResult reads the
     * chosen Assignee back under INTENT_SELECTED_ITEM.
     */
    public static final String INTENT_FILTER = "INTENT_FILTER";
    public static final String INTENT_SELECTED_ITEM = "INTENT_SELECTED_ITEM";

    /**
     * Set only in init from the launching intent and used only for the screen title.
     */
    private DataFilterByAssignee _dataFilter;

    @Override
    public void init(final Intent intent) {
        super.init(intent);
        // Read after super.init so the base class has handled the intent before this screen needs
        // the filter.
        _dataFilter = IntentHelper.getParcelableExtra(intent, INTENT_FILTER);
    }

    @Override
    public View createItemView(final LayoutInflaterWrapper inflater, final ViewGroup parent, final int viewType) {
        return FieldFactory.getLabelArrowLayout(parent);
    }

    @Override
    public void fillItemView(final View view, final Assignee assignee, final int position) {
        final LabelIconLayout lolo = (LabelIconLayout) view;
        lolo.setLabel(assignee.getDisplayableName());
        // The first argument is false for the tech and provider rows and true for every other
        // assignee type.
        lolo.setChevronIconDrawable(assignee.getType() != Assignee.AssigneeType.TECH && assignee.getType() != Assignee.AssigneeType.PROVIDER, true);
    }

    @Override
    public void onClick(final Assignee assignee, final int listItemIndex) {
        // Tech and provider rows do not end the choice here; they open a second-level list of
        // concrete techs or providers.
        if (assignee.getType() == Assignee.AssigneeType.TECH) {
            startActivity(new Intent(this, AssigneeFilterTechsListActivity.class));
        } else if (assignee.getType() == Assignee.AssigneeType.PROVIDER) {
            startActivity(new Intent(this, AssigneeFilterProvidersListActivity.class));
        } else {
            // An assignee whose isEmpty() is true is passed on as null, which stands for no
            // selection.
            applyCompoundNavigation(new AssigneeFilterSelectedNavigation(assignee.isEmpty() ? null : assignee));
        }
    }

    @Override
    public DataSource createDataSource(final Intent intent) {
        return new DataSource();
    }

    @Override
    public TitleProvider<? super NonParcelableListDataHolder<Assignee>> getTitleProvider() {
        // Dereferences _dataFilter, so this depends on init having already run.
        return StaticTitleProvider.fromLS(_dataFilter.getEditorScrTitle());
    }

    public static class DataSource extends SimpleNonParcelableListDataSource<Assignee> {

        /**
         * Restores the data source from a parcel; the no-argument constructor below is used for a
         * fresh screen.
         */
        public DataSource(final ParcelReader parcelReader) {
            super(parcelReader);
        }

        public DataSource() {
        }

        @Override
        public List<Assignee> loadDataListImpl(final boolean restoredFromState,
                                               final DataSourceLoadingContext loadingContext) throws Exception {
            // The rows have a fixed order, so positions 0 to 3 are empty, unassigned, select tech
            // and select provider; neither restoredFromState nor loadingContext changes the
            // result.
            final List<Assignee> assignees = new ArrayList<Assignee>();
            assignees.add(Assignee.getEmptyItem());
            assignees.add(Assignee.getUnassignedItem());
            assignees.add(Assignee.createSelectTechItem());
            assignees.add(Assignee.createSelectProviderItem());
            return assignees;
        }
    }
}
