/*
 * Shows a searchable online list of employees for choosing the assignee filter value, with an "All
 * users" row at the top. Each row shows the employee's name, a work-order count and a chevron. The
 * nested data source builds the employee-list request. Tapping a row turns it into an Assignee and
 * returns it through AssigneeFilterSelectedNavigation, which finishes this screen with the
 * selection.
 */
package com.mibetro.corrigonet.ui.filters.assignee;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;

import java.util.Collections;
import java.util.List;

public class AssigneeFilterTechsListActivity extends BaseFilteredListActivity<Tech, AssigneeFilterTechsListActivity.DataSource, SimpleOnlineListDataHolder<Tech>> {

    public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<Tech, TechsListMessage> {

        public DataSource() {
        }

        private DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public TechsListMessage createMessage() {
            return new TechsListMessage();
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            // The search field carries the localized "Tech" label.
            return DataFiltersContainer.createSearch(LS.fromResId(R.string.Tech));
        }
    }

    public static class TechsListMessage extends SimpleOnlineListMessage<Tech> {
        public TechsListMessage() {
            super("elf", Tech.class, "e");
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            super.fillRequest(request);
            // The base request is filled first; "wc" set to 1 is then added to its attributes.
            request.attribute("wc", 1);
        }
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.TechAssignedFilterName);
    }

    @Override
    public void onClick(Tech item, int position) {
        // The header row maps to the ALL_TECHS pseudo-choice. Any other row becomes a TECH
        // assignee with the employee's server id and a name resolved to a plain string.
        Assignee assignee = item.isAllTechsItem()
                ? Assignee.getAllTechsItem()
                : new Assignee(Assignee.AssigneeType.TECH, item.getServerId(), getString(item.getDisplayableName()));
        applyCompoundNavigation(new AssigneeFilterSelectedNavigation(assignee));
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType) {
        // fillItemView casts each row to HorizontalLabelValueIconLayout, so the view created here
        // must stay of that type.
        return FieldFactory.getHorizontalLabelValueArrowLayout(parent);
    }

    @Override
    public void fillItemView(View view, Tech item, int position) {
        HorizontalLabelValueIconLayout layout = (HorizontalLabelValueIconLayout) view;
        layout.setLabel(item.getDisplayableName());
        // Rows flagged as default fake items show an empty value; the others show their work-order
        // count formatted as a localized integer.
        layout.setValue(item.isDefaultFakeItem() ? LS.EMPTY_STRING : LS.formatInteger(item.getWoCount()));
        layout.setLabelAndSmallValueWeights();
        layout.setChevronIconDrawable(true);
    }

    @Override
    public List<Tech> getAlwaysHeaderItems() {
        // The single header row uses the localized "All users" title, and onClick recognises it
        // through isAllTechsItem.
        return Collections.singletonList(Tech.createEmptyItem(getStringFromResId(R.string.AllUsers)));
    }

}
