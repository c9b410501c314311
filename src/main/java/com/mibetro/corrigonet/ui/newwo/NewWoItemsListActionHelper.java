/*
 * Builds the confirmation and pick-list dialogs for one row of the work-order item list, plus the
 * parcelable actions they trigger. showDialog offers Edit and Delete, and OnWoItemAction runs
 * whichever entry is picked against the activity the dialog hands it. Edit asks the activity to
 * confirm an asset change. Delete opens its own OK/Cancel dialog, and only DoDeleteWoItemAction
 * starts the delete wizard. Each action carries the item data holder and writes it to a parcel, so
 * a dialog can keep the action as state and run it later.
 */
package com.mibetro.corrigonet.ui.newwo;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.PersistentPickListDialog;
import com.mibetro.corrigonet.newwo.WoItemDataHolder;
import com.mibetro.enterprise.R;

import java.util.Arrays;
import java.util.List;

public class NewWoItemsListActionHelper {

    /**
     * clickedElement is formatted into the confirmation text, for example the localized "Asset" or
     * "Task" label, and clickAction runs only when the user proceeds.
     */
    public static void showEditConfirmationDialog(BaseActivity baseActivity, LS clickedElement, ParcelableActivityAction<NewWoItemsListActivity> clickAction) {
        final LS message = LS.fromResId(R.string.new_wo_item_change_asset, clickedElement);
        final OkCancelDialog okCancelDialog = new OkCancelDialog<NewWoItemsListActivity>(message, clickAction);
        okCancelDialog.setProceedCancelStyle();
        baseActivity.showDialog(okCancelDialog);
    }

    public static void showDialog(BaseActivity activity, WoItemDataHolder woItemDataHolder) {
        // The dialog is given a listener object instead of a callback that captures the activity.
        // Clicks are then routed through OnWoItemAction to whichever activity instance the dialog
        // reports.
        final PersistentPickListDialog<NewWoItemsListActivity, WoItemAction> persistentPickListDialog = PersistentPickListDialog.createDialog(R.string.asset_task, getActions(woItemDataHolder), true, new OnWoItemAction());
        activity.showDialog(persistentPickListDialog);
    }

    /**
     * The list order sets the menu order: Edit first, then Delete. Arrays.asList returns a
     * fixed-size list, so entries cannot be added to it later.
     */
    private static List<WoItemAction> getActions(WoItemDataHolder woItemDataHolder) {
        return Arrays.asList(
                new WoItemAction(R.string.edit, new OnEditWoItemAction(woItemDataHolder)),
                new WoItemAction(R.string.delete, new OnDeleteWoItemAction(woItemDataHolder)));
    }

    public static class OnEditWoItemAction extends BaseWoItemAction {
        public OnEditWoItemAction(WoItemDataHolder woItemDataHolder) {
            super(woItemDataHolder);
        }

        public OnEditWoItemAction(ParcelReader parcelReader) {
            super(parcelReader);
        }

        /**
         * Editing takes two steps: the user picks Edit here, then confirms the asset change in the
         * activity's dialog.
         */
        @Override
        public void onAction(NewWoItemsListActivity activity) {
            activity.showEditAssetConfirmation(getWoItemDataHolder());
        }
    }

    public static class OnDeleteWoItemAction extends BaseWoItemAction {
        public OnDeleteWoItemAction(WoItemDataHolder woItemDataHolder) {
            super(woItemDataHolder);
        }

        public OnDeleteWoItemAction(ParcelReader parcelReader) {
            super(parcelReader);
        }

        /**
         * Delete is never immediate. This shows a second OK/Cancel dialog, and the removal starts
         * only from DoDeleteWoItemAction.
         */
        @Override
        public void onAction(NewWoItemsListActivity activity) {
            final LS message = LS.fromResId(R.string.delete_asset);
            final OkCancelDialog okCancelDialog = new OkCancelDialog<NewWoItemsListActivity>(message, new DoDeleteWoItemAction(getWoItemDataHolder()));
            okCancelDialog.setProceedCancelStyle();
            activity.showDialog(okCancelDialog);
        }
    }

    public static class DoDeleteWoItemAction extends BaseWoItemAction {
        public DoDeleteWoItemAction(WoItemDataHolder woItemDataHolder) {
            super(woItemDataHolder);
        }

        public DoDeleteWoItemAction(ParcelReader parcelReader) {
            super(parcelReader);
        }

        /**
         * Starts the delete wizard on the activity passed in at the time, so the action does not
         * depend on the activity that first created it.
         */
        @Override
        public void onAction(NewWoItemsListActivity activity) {
            activity.startDeleteWoItemWizard(getWoItemDataHolder());
        }
    }

    /**
     * Holds no state, so it can dispatch any WoItemAction; it runs the stored action on the
     * activity the dialog passes in.
     */
    public static class OnWoItemAction implements PersistentPickListDialog.OnItemClickListener<NewWoItemsListActivity, WoItemAction> {
        @Override
        public void onClick(NewWoItemsListActivity target, WoItemAction action) {
            action.getAction().onAction(target);
        }
    }


    /**
     * Shared base for the three item actions. It holds the item data holder and parcels it, so
     * subclasses only implement onAction.
     */
    public abstract static class BaseWoItemAction implements ParcelableActivityAction<NewWoItemsListActivity> {
        private final WoItemDataHolder _woItemDataHolder;

        private BaseWoItemAction(WoItemDataHolder woItemDataHolder) {
            _woItemDataHolder = woItemDataHolder;
        }

        /**
         * Reads back exactly the single value that writeToParcel writes; the two methods must
         * change together.
         */
        public BaseWoItemAction(ParcelReader parcelReader) {
            _woItemDataHolder = parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            writer.writeMibetroParcelable(_woItemDataHolder);
        }

        public WoItemDataHolder getWoItemDataHolder() {
            return _woItemDataHolder;
        }
    }

    /**
     * Pairs a title string resource id with an action, so the pick list can show the title and
     * parcel both values.
     */
    public static class WoItemAction implements Displayable, MibetroParcelable {

        private final int _titleResId;
        private final ParcelableActivityAction<NewWoItemsListActivity> _action;

        public WoItemAction(int titleRes, ParcelableActivityAction<NewWoItemsListActivity> action) {
            _titleResId = titleRes;
            _action = action;
        }

        /**
         * Reads the int title id first, then the action, in the same order writeToParcel writes
         * them.
         */
        private WoItemAction(ParcelReader parcelReader) {
            _titleResId = parcelReader.readInt();
            _action = parcelReader.readMibetroParcelable();
        }

        public void writeToParcel(ParcelWriter writer) {
            writer.writeInt(_titleResId);
            writer.writeMibetroParcelable(_action);
        }

        @Override
        public LS getDisplayableName() {
            // The title is looked up from the resource id each time it is requested; only the id
            // is stored.
            return LS.fromResId(_titleResId);
        }

        public ParcelableActivityAction<NewWoItemsListActivity> getAction() {
            return _action;
        }
    }
}
