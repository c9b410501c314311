/*
 * Base for top-level UI state types that wraps each subclass's JSON in a fixed header. fillJson
 * writes the scheme version, type id, app platform and build before delegating, and updateFromJson
 * checks the type id before delegating with the stored version. Both methods are final, so the
 * header cannot be skipped. The dependency hooks default to doing nothing.
 */
package com.mibetro.common.jcservice;

import com.mibetro.common.ui.state.UiStateDependencyId;
import com.mibetro.common.ui.state.UiStateParseException;

import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject;

import java.util.List;
import java.util.Map;

public abstract class AbstractRootUiStateType implements UiStateType {
    private static final int SCHEME_VERSION = 1;
    /**
     * Kept in memory only; neither fillJson nor updateFromJson writes or reads it.
     */
    private boolean _isDefault = false;

    @Override
    public final void fillJson(JsonNodeWriter writer) {
        writer.put("version", SCHEME_VERSION);
        writer.put("type", getUiStateTypeId());
        writer.put("appPlatform", "Android");
        writer.put("appBuildNumber", "9.11.0.0_611");
        fillJsonImpl(writer);
    }

    @Override
    public final void updateFromJson(JsonNodeParser parser) throws UiStateParseException {
        // Handed to updateFromJsonImpl unchecked, leaving any layout differences between versions
        // to the subclass.
        final int version = parser.getInteger("version");
        final String type = parser.getString("type");
        final String expectedId = getUiStateTypeId();
        // Compared this way round, so a missing or mismatched type in the JSON fails with
        // UiStateParseException before any subclass parsing happens.
        if (!expectedId.equals(type)) {
            throw new UiStateParseException("Parsed unexpected UI state type: " + type + " expected: " + expectedId);
        }
        updateFromJsonImpl(parser, version);
    }

    public abstract void fillJsonImpl(JsonNodeWriter writer);

    public abstract String getUiStateTypeId();

    public abstract void updateFromJsonImpl(JsonNodeParser parser, int version) throws UiStateParseException;

    public boolean isDefault() {
        return _isDefault;
    }

    public void setDefault(boolean aDefault) {
        _isDefault = aDefault;
    }

    @Override
    public void fillDependencyIds(List<UiStateDependencyId> dependencyIds) {
        //Nothing to do here
    }

    @Override
    public void fillDependencyObjects(List<OrmUiStateDependencyObject> dependencyObjects) {
        //Nothing to do here
    }

    @Override
    public void updateFromDependencyObjects(Map<UiStateDependencyId, OrmUiStateDependencyObject> dependencyObjectsByIds) {
        //Nothing to do here
    }
}
