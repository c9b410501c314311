/*
 * Lets the user pick a community from an online, searchable list limited to one employee and
 * returns the choice to the calling screen. The model is parcelled with its employee id and uses
 * it to build a DataSource whose permanent filter keeps only that employee's entries. A click on
 * an entry produces an OnSelectCommunityAction. That action puts the selected object in a result
 * Intent under INTENT_COMMUNITY and finishes the list screen with an OK result, which is where
 * callers such as CreateImpairmentActivity read it.
 */
package com.mibetro.corrigonet.ui.impairments;

import android.content.Intent;

import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.lists.OnlineSelectionListModel;
import com.mibetro.common.ui.activities.lists.SimpleOnlineSelectionListModel;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.OnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.SearchOnlineListDataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.ui.scope.CommunityListMessage;

import java.util.Arrays;

public class CommunityListModel extends SimpleOnlineSelectionListModel<BaseOnlineListDataObject> {

    /**
     * Employee whose communities are listed; it is written to and read from the parcel so the
     * filter survives the model being recreated.
     */
    private int _employeeId;
    /**
     * Extra key of the result Intent; callers must use this same key to read the selected
     * community back.
     */
    public static final String INTENT_COMMUNITY = "community";

    public CommunityListModel(LS scope, int employeeId) {
        super(OnlineSelectionListModel.UIFiltersPosition.INLINE, scope);

        _employeeId = employeeId;
    }

    /**
     * Reads fields in the same order writeToParcelImpl writes them: the base state first, then the
     * employee id.
     */
    public CommunityListModel(ParcelReader in) {
        super(in);

        _employeeId = in.readInt();
    }

    @Override
    public void writeToParcelImpl(ParcelWriter out) {
        super.writeToParcelImpl(out);

        out.writeInt(_employeeId);
    }

    /**
     * A new data source is built on each call, and the employee filter is set as permanent.
     */
    @Override
    public SearchOnlineListDataSource<BaseOnlineListDataObject, ? extends OnlineListDataHolder<BaseOnlineListDataObject>> createDataSource() {
        DataSource result = new DataSource();
        // The cast makes Arrays.asList produce a List of MessageFilter instead of a list of the
        // factory's concrete return type.
        result.setPermanentFilters(Arrays.asList((MessageFilter)KnownFiltersFactory.byEmployeeId(_employeeId)));
        return result;
    }

    /**
     * The chosen object is handed on unchanged, and no extra work runs in the task before the UI
     * action.
     */
    @Override
    public DelegatedUIAction<MibetroUiContext> handleClickInTask(BaseOnlineListDataObject dataObject, DataSourceLoadingContext dataSourceLoadingContext, boolean isPullAction) throws Exception {
        return new OnSelectCommunityAction(dataObject);
    }

    /**
     * Parcelable UI action, so the selected community survives being passed between task and UI;
     * the constructor reading from the parcel must match the order in writeToParcel.
     */
    public static class OnSelectCommunityAction extends SimpleDelegatedUIAction<MibetroUiContext> {
        private BaseOnlineListDataObject _community;

        public OnSelectCommunityAction(BaseOnlineListDataObject community) {
            _community = community;
        }

        public OnSelectCommunityAction(ParcelReader in) {
            super(in);

            _community = in.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);

            out.writeMibetroParcelable(_community);
        }

        @Override
        public void showUI(MibetroUiContext context) {
            Intent intent = new Intent();
            IntentHelper.putExtra(intent, INTENT_COMMUNITY, _community);

            // Ending with OK is what routes the Intent to the caller's onOkResult together with
            // the list request code.
            context.finishWithOk(intent);
        }
    }

    public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<BaseOnlineListDataObject, CommunityListMessage> {

        public DataSource() {
        }

        public DataSource(ParcelReader in) {
            super(in);
        }

        @Override
        public CommunityListMessage createMessage() {
            return new CommunityListMessage();
        }

        /**
         * Only a search filter container is created; the employee restriction comes from the
         * permanent filters set in createDataSource.
         */
        @Override
        public DataFiltersContainer createDataFilters() {
            return DataFiltersContainer.createSearch();
        }
    }
}
