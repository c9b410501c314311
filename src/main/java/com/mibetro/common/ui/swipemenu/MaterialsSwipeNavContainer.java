/*
 * Builds a materials menu group whose children depend on whether a default stock location exists.
 * On click, a background LOAD task reads the last used stock location id from user settings and
 * asks the server for that location online. On the UI side, the serializable provider receives the
 * resulting flag, returns the child items, and they go to showDialogOrSelectOne. The provider is
 * parceled after the base fields, so it survives with the item.
 */
package com.mibetro.common.ui.swipemenu;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.ui.materials.transaction.steps.StockLocationStep;

import java.io.Serializable;
import java.util.List;

public class MaterialsSwipeNavContainer<ActivityT extends MibetroUiContext> extends BaseSwipeNavContainer<ActivityT> {
    /**
     * Must be Serializable because the container stores it in its parcel with writeSerializable.
     */
    public interface MaterialSwipeNavItemsProvider<ActivityT extends MibetroUiContext> extends Serializable{
        List<BaseSwipeNavItem<ActivityT>> getNavItems(ActivityT activity, boolean hasStockLocation);

    }

    private final MaterialSwipeNavItemsProvider<ActivityT> _swipeNavItemsProvider;


    /**
     * @param id id for R
     */
    public MaterialsSwipeNavContainer(int id, int titleResId,
            MaterialSwipeNavItemsProvider<ActivityT> swipeNavItemsProvider) {
        // The sub-menu title is null, so getDisplayableName falls back to the title.
        super(id, LS.fromResId(titleResId), null);
        _swipeNavItemsProvider = swipeNavItemsProvider;
    }

    public MaterialsSwipeNavContainer(ParcelReader reader) {
        super(reader);
        // Read after the base fields, matching the order in writeToParcel.
        _swipeNavItemsProvider = (MaterialSwipeNavItemsProvider) reader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeSerializable(_swipeNavItemsProvider);
    }

    @Override
    public void onClick(final ActivityT activity){
        activity.executeTask(new MibetroAsyncTask<ActivityT, Boolean>(AsyncTaskKind.LOAD) {
            @Override
            public Boolean makeBackgroundJob() throws Exception {
                // If no location was ever stored, the setting defaults to 0 and the lookup is
                // still sent with id 0.
                int stockLocationId = activity.getMibetroContext().getUserSettingsManager()
                        .getInt("lastUsedStockLocationId", 0);
                final StockLocationStep.DefaultStockLocationMessage stockLocationMessage = new StockLocationStep.DefaultStockLocationMessage(stockLocationId);
                getContext().getMessageManager().sendMessageOnline(stockLocationMessage);
                // The flag is true only when the online reply filled in a stock location; a null
                // location yields false.
                boolean hasDefaultStockLocation = stockLocationMessage.getStockLocation() != null;
                return hasDefaultStockLocation;
            }

            @Override
            public void handleResult(final Boolean hasDefaultStockLocation, final ActivityT activity) {
                // Runs with the activity handed to handleResult and uses the flag from the
                // background step to choose which children the provider returns.
                showDialogOrSelectOne(activity, _swipeNavItemsProvider.getNavItems(activity, hasDefaultStockLocation));
            }
        });
    }
}
