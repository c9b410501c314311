/*
 * Shows a searchable online list of teams for one work order and returns the tapped row as the
 * screen's result. init reads the work order id and an LS title from the launching intent.
 * createDataSource turns that id into a permanent filter, so it relies on init having set
 * _woStorageId. A header row with server id 0, built by createEmptyItem, sits above the teams.
 * Tapping any row, header included, finishes the activity with that object stored under
 * SimpleUiFilterEditorByServerParentId's result key.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import android.content.Intent;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.filters.SimpleUiFilterEditorByServerParentId;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.ui.scope.TeamListMessage;

import java.util.Collections;

public class FilterByTeamEditorActivity
        extends BaseFilteredListActivity<BaseOnlineListDataObject,
        FilterByTeamEditorActivity.DataSource,
        SimpleOnlineListDataHolder<BaseOnlineListDataObject>> {
    /**
     * Extra key for the screen title; init casts the value to LS, so a value of another type fails
     * there.
     */
    public static final String INTENT_SCREEN_TITLE = "scrTitle";

    private LS _scrTitle;
    private StorageId _woStorageId;

    /**
     * Builds the placeholder row used as the list header, with server id 0 and a name from a
     * string resource. Choosing it returns an object with id 0 rather than a team.
     */
    public static BaseOnlineListDataObject createEmptyItem(BaseContext context) {
        BaseOnlineListDataObject item = new BaseOnlineListDataObject();
        item.setServerId(0);
        item.setDisplayableName(context.getStringFromResId(2131820889));
        return item;
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _woStorageId = IntentHelper.getWoId(intent);
        // If the extra is absent, _scrTitle stays null and is handed as is to
        // StaticTitleProvider.fromLS.
        _scrTitle = (LS) intent.getSerializableExtra(INTENT_SCREEN_TITLE);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromLS(_scrTitle);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        DataSource dataSource = new DataSource();
        // The work order filter is permanent, so the team query is always limited to this work
        // order whatever the user searches.
        dataSource.setPermanentFilters(Collections.singletonList(KnownFiltersFactory.byWoId(_woStorageId)));
        return dataSource;
    }

    @Override
    public void onClick(final BaseOnlineListDataObject baseOnlineListDataObject, int pos) {
        Intent data = new Intent();
        IntentHelper.putExtra(data, SimpleUiFilterEditorByServerParentId.INTENT_SERVER_OBJ_RESULT, baseOnlineListDataObject);
        finishWithOk(data);
    }

    @Override
    public BaseOnlineListDataObject getNonEmptyListHeaderItem() {
        return createEmptyItem(getMibetroContext());
    }

    /**
     * Loads teams online through TeamListMessage and offers a search filter. The ParcelReader
     * constructor lets the source be rebuilt from a parcel.
     */
    public static class DataSource
            extends BaseOnlineListDataSourceWithSimpleDataHolder<BaseOnlineListDataObject, TeamListMessage> {
        public DataSource() {
        }

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public TeamListMessage createMessage() {
            return new TeamListMessage();
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            return DataFiltersContainer.createSearch();
        }
    }
}
