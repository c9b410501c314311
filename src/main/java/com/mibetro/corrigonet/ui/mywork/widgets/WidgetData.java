/*
 * One stored dashboard widget entry: a string id, a WidgetType and optional type-specific
 * settings. It writes itself to JSON as the type id and the id, followed by the settings' own
 * fields in the same flat object. When parsing, it reads the type first so that
 * WidgetSettings.getInstance can choose the settings class. The three dependency passes are
 * forwarded to the settings and do nothing when there are none.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.jcservice.UiStateType;
import com.mibetro.common.ui.state.UiStateDependencyId;
import com.mibetro.common.ui.state.UiStateParseException;

import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject;

import java.util.List;
import java.util.Map;

public class WidgetData implements UiStateType {

    private String _id;
    private WidgetType _widgetType;
    private WidgetSettings _settings;

    /**
     * Leaves all fields null until updateFromJson fills them.
     */
    public WidgetData() {
    }

    public WidgetData(String id, WidgetType widgetType, WidgetSettings settings) {
        this._id = id;
        this._widgetType = widgetType;
        this._settings = settings;
    }

    /**
     * Takes the live widget's id, type and settings as they are at the moment of construction.
     */
    public WidgetData(AbstractWidget<?, ?> widget) {
        this._id = widget.getWidgetId();
        this._widgetType = widget.getWidgetType();
        this._settings = widget.getSettings();
    }

    @Override
    public void fillJson(JsonNodeWriter jsonNodeWriter) {
        // Settings fields go into this same JSON object rather than a nested one, so their keys
        // must not clash with "type" or "id".
        jsonNodeWriter.putObjectId("type", _widgetType);
        jsonNodeWriter.put("id", _id);

        if(_settings != null) {
            _settings.fillJson(jsonNodeWriter);
        }
    }

    @Override
    public void updateFromJson(JsonNodeParser jsonNodeParser) throws UiStateParseException {
        _id = jsonNodeParser.getString("id");
        // The type must be read before the settings, because the settings class is chosen from it.
        _widgetType = jsonNodeParser.getObjectByStringId("type", WidgetType::fromUiStateId);

        // Any settings held before are replaced; when getInstance returns null, the remaining JSON
        // fields are left unread.
        _settings = WidgetSettings.getInstance(_widgetType);
        if (_settings != null) {
            _settings.updateFromJson(jsonNodeParser);
        }
    }

    @Override
    public void fillDependencyIds(List<UiStateDependencyId> list) {
        if(_settings != null) {
            _settings.fillDependencyIds(list);
        }
    }

    @Override
    public void fillDependencyObjects(List<OrmUiStateDependencyObject> list) {
        if(_settings != null) {
            _settings.fillDependencyObjects(list);
        }
    }

    @Override
    public void updateFromDependencyObjects(Map<UiStateDependencyId, OrmUiStateDependencyObject> map) {
        if(_settings != null) {
            _settings.updateFromDependencyObjects(map);
        }
    }

    public String getId() {
        return _id;
    }

    public WidgetType getWidgetType() {
        return _widgetType;
    }

    public WidgetSettings getSettings() {
        return _settings;
    }

    public void setSettings(WidgetSettings settings) {
        _settings = settings;
    }
}
