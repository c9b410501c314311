/*
 * Applies an editor's result to a UiFilterByParentServerId by reading the online parent object
 * from the result intent. It holds no state, so the parcel constructor reads nothing and
 * writeToParcel writes nothing.
 */
package com.mibetro.common.ui.filters;

import android.content.Intent;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public abstract class SimpleUiFilterEditorByServerParentId implements UiFilterEditor<UiFilterByParentServerId>,
        MibetroParcelable {
    public static String INTENT_SERVER_OBJ_RESULT = "INTENT_SERVER_OBJ_RESULT";

    public SimpleUiFilterEditorByServerParentId() {
    }

    public SimpleUiFilterEditorByServerParentId(ParcelReader in) {
    }

    @Override
    public void handleEditResult(UiFilterByParentServerId uiFilter, Intent dataIntent) {
        // The extra is cast to BaseOnlineListDataObject, so the result must hold that type or a
        // subtype.
        uiFilter.setOnlineParentObject((BaseOnlineListDataObject) IntentHelper.getParcelableExtra(dataIntent,
                INTENT_SERVER_OBJ_RESULT));
    }

    @Override
    public void writeToParcel(ParcelWriter out) {

    }
}
