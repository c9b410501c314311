/*
 * Lets the user drill down a tree of repair codes and returns the id of the chosen leaf. Each
 * level is its own instance of this activity: a parent id of 0 lists the root codes, and any other
 * id lists the children of that parent. Tapping a code that has children opens a deeper level for
 * a result, while tapping a leaf finishes with its id. Each level then forwards the OK result to
 * the level below it, so the id reaches the original caller.
 */
package com.mibetro.corrigonet.ui.wo.actions;

import android.content.Intent;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;
import com.mibetro.corrigonet.staticdata.RepairCode;

import java.util.List;

public class RepairCodesActivity extends BaseListActivity<RepairCode, RepairCodesActivity.DataSource, NonParcelableListDataHolder<RepairCode>> {
    /**
     * Carries the parent id into a level and carries the chosen code id back out in result
     * intents.
     */
    public static final String INTENT_REPAIR_CODE_ID = "repairCodeParentId";
    private static final int RESULT_REPAIR_CODES = 1;
    private int _repairCodeParentId;
    private boolean _isRoot;

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _repairCodeParentId = getIntent().getIntExtra(INTENT_REPAIR_CODE_ID, 0);
        // A missing extra reads as 0, which makes this the root level.
        _isRoot = _repairCodeParentId == 0;
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(_isRoot ?
                2131822409 :
                2131822410);
    }

    @Override
    public void onClick(RepairCode listItem, int position) {
        // Children are looked up when the code is tapped to decide whether it is a leaf; for
        // example, a code with no children finishes here, while one with three children opens a
        // new level that shows those three.
        List<RepairCode> subItems = getMibetroContext().getStaticData().getRepairCodes(listItem.getServerId());
        if (subItems.isEmpty()) { // Terminal item
            finishWithOk(new Intent().putExtra(INTENT_REPAIR_CODE_ID, listItem.getServerId()));
        } else {
            Intent intent = new Intent(this, RepairCodesActivity.class);
            intent.putExtra(INTENT_REPAIR_CODE_ID, listItem.getServerId());
            // The request code lets onOkResult recognize the child level's answer.
            startActivityForResult(intent, RESULT_REPAIR_CODES);
        }
    }

    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);
        if (requestCode == RESULT_REPAIR_CODES) {
            // Reads 0 if the child's result carries no id.
            int repairCodeId = data.getIntExtra(INTENT_REPAIR_CODE_ID, 0);
            // pass the selected code back to the caller
            Intent intent = new Intent();
            intent.putExtra(INTENT_REPAIR_CODE_ID, repairCodeId);
            finishWithOk(intent);
        }
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        // Relies on init having already set the parent id and the root flag.
        return new DataSource(_repairCodeParentId, _isRoot);
    }

    public static class DataSource extends SimpleNonParcelableListDataSource<RepairCode> {
        private final int _repairCodeParentId;
        private final boolean _isRoot;

        public DataSource(ParcelReader reader) {
            super(reader);
            _repairCodeParentId = reader.readInt();
            _isRoot = reader.readBool();
        }

        public DataSource(int repairCodeParentId, boolean isRoot) {
            _repairCodeParentId = repairCodeParentId;
            _isRoot = isRoot;
        }

        @Override
        public List<RepairCode> loadDataListImpl(boolean loadFirstPageOnly, DataSourceLoadingContext loadingContext) throws Exception {
            // The root level uses the root list instead of asking for the children of id 0.
            return _isRoot ?
                    loadingContext.getStaticData().getRootRepairCodes() :
                    loadingContext.getStaticData().getRepairCodes(_repairCodeParentId);
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            // Written after the superclass data, as int then bool, matching the read order of the
            // ParcelReader constructor.
            super.writeToParcel(writer);
            writer.writeInt(_repairCodeParentId);
            writer.writeBool(_isRoot);
        }
    }
}
