/*
 * Base for widget settings that are parcelled and saved as UI state JSON. getInstance picks the
 * concrete settings class for a widget type. getHash fingerprints whatever a subclass writes in
 * fillJson. The empty dependency and parcel hooks are defaults that subclasses extend by calling
 * super first, as AllWorkSettings does.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import com.mibetro.common.Tools;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.jcservice.UiStateType;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.state.UiStateDependencyId;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkSettings;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.MyWorkSettings;

import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject;

import java.util.List;
import java.util.Map;

public abstract class WidgetSettings implements MibetroParcelable, UiStateType {

    public WidgetSettings() {
    }

    public WidgetSettings(ParcelReader parcel) {
    }

    /**
     * Only MY_WORK and ALL_WORK have settings classes. Every other type, such as CLOCK_IN or
     * LOGOUT, gets null, so callers must allow for a null result.
     */
    public static WidgetSettings getInstance(WidgetType type) {
        if (WidgetType.MY_WORK == type)
            return new MyWorkSettings();
        if (WidgetType.ALL_WORK == type)
            return new AllWorkSettings();
        return null;
    }

    /**
     * Two settings objects have equal hashes only if fillJson writes identical JSON, including key
     * and element order. That is why subclasses must write their entries in a fixed order.
     */
    public String getHash() {
        JsonNodeWriter jsonWriter = new JsonNodeWriter();
        fillJson(jsonWriter);
        String settingsJson = jsonWriter.toJson().toString();
        return Tools.sha256Hash(settingsJson);
    }

    @Override
    public void fillDependencyIds(List<UiStateDependencyId> dependencyIds) {

    }

    @Override
    public void fillDependencyObjects(List<OrmUiStateDependencyObject> dependencyObjects) {

    }

    @Override
    public void updateFromDependencyObjects(Map<UiStateDependencyId, OrmUiStateDependencyObject> depObjectsMap) {

    }

    /**
     * Writes nothing, which matches the parcel constructor reading nothing. A subclass's
     * super.writeToParcel and super(parcel) calls therefore stay aligned.
     */
    @Override
    public void writeToParcel(ParcelWriter parcel) {

    }
}
