package com.mibetro.common.ui.delegatedactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.lists.OnlineSelectionListModel;
import com.mibetro.common.ui.core.MibetroUiContext;

/**
 * This Wrapper allow to show list and details from list, who save into good state and load it back when activity recreate
*/
public class ModelIntentWrapper implements ParcelableDelegatedUIAction<MibetroUiContext> {

    private final String TAG = getClass().getSimpleName();
    private OnlineSelectionListModel _model;

    /**
     * Reads back the model written by writeToParcel; a null model written there stays null here.
     */
    public ModelIntentWrapper(ParcelReader src){
        _model = src.readMibetroParcelable();
    }

    public ModelIntentWrapper(OnlineSelectionListModel model) {
        _model = model;
    }

    @Override
    public void writeToParcel(ParcelWriter dest) {
        dest.writeMibetroParcelable(_model);
    }

    @Override
    public void showUI(MibetroUiContext activity) {
        // Requires a non-null model; neither constructor checks it.
        _model.showFirstActivity(activity);
    }

    @Override
    public String toString() {
        return "ModelIntentWrapper{" +
                "_model=" + _model +
                '}';
    }
}
