/*
 * Shows a searchable online list of providers for choosing the assignee filter value, with an "All
 * providers" row at the top. The nested data source builds the provider-list request message.
 * Tapping a row turns it into an Assignee and returns it through AssigneeFilterSelectedNavigation,
 * which finishes this screen with the selection as its result.
 */
package com.mibetro.corrigonet.ui.filters.assignee;

import android.content.Intent;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;

import java.util.Collections;
import java.util.List;

public class AssigneeFilterProvidersListActivity extends BaseFilteredListActivity<Provider, AssigneeFilterProvidersListActivity.DataSource, SimpleOnlineListDataHolder<Provider>> {

    public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<Provider, SimpleOnlineListMessage<Provider>> {

        public DataSource() {
        }

        private DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public SimpleOnlineListMessage<Provider> createMessage() {
            return new ProviderListMessage();
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            // Only a plain search filter is offered, with no custom label, unlike the techs list.
            return DataFiltersContainer.createSearch();
        }
    }

    public static class ProviderListMessage extends SimpleOnlineListMessage<Provider> {
        public ProviderListMessage() {
            super("prlf", Provider.class, "p");
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            super.fillRequest(request);
            // The base request is filled first; "war_mode" set to 0 is then added on top of its
            // attributes.
            request.attribute("war_mode", 0);
        }
    }


    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.ProviderAssignedFilterName);
    }

    @Override
    public void onClick(Provider item, int position) {
        // The header row maps to the ALL_PROVIDERS pseudo-choice. Any other row becomes a PROVIDER
        // assignee with the provider's server id and its name resolved to a plain string now,
        // because Assignee stores a String.
        Assignee assignee = item.isAllProvidersItem()
                ? Assignee.getAllProvidersItem()
                : new Assignee(Assignee.AssigneeType.PROVIDER, item.getServerId(), getString(item.getDisplayableName()));
        applyCompoundNavigation(new AssigneeFilterSelectedNavigation(assignee));
    }

    @Override
    public List<Provider> getAlwaysHeaderItems() {
        // The single header row is built from the localized "All providers" title, and onClick
        // recognises it through isAllProvidersItem.
        return Collections.singletonList(Provider.createEmptyItem(getStringFromResId(R.string.AllProviders)));
    }
}
