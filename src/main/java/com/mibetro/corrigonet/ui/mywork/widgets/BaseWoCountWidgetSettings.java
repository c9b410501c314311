/*
 * Holds a count widget's view style, color scheme, chosen categories and optional custom title,
 * and carries them through parcels and JSON. The parcel fields follow those of WidgetSettings. The
 * JSON keys are title, layout, colorScheme and categories, and category ids are turned back into
 * objects by the subclass's getCategoryByUiStateId. getDisplayableName falls back to the localized
 * default name when no custom title is set.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.ColorScheme;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.ViewStyle;

import java.util.List;

public abstract class BaseWoCountWidgetSettings<CategoryT extends WoCategory> extends WidgetSettings {
    private ViewStyle _viewStyle;
    private ColorScheme _colorScheme;
    private List<CategoryT> _categories;
    private String _displayableName;

    /**
     * Leaves every field null until updateFromJson or the setters fill them.
     */
    public BaseWoCountWidgetSettings() {
    }

    public BaseWoCountWidgetSettings(
            ViewStyle viewStyle,
            ColorScheme colorScheme,
            List<CategoryT> categories) {
        _viewStyle = viewStyle;
        _colorScheme = colorScheme;
        _categories = categories;
        // A null name makes getDisplayableName use the default name until a custom name is set.
        _displayableName = null;
    }

    /**
     * super reads first, to match writeToParcel, which writes the base fields before these four
     * and in the same order.
     */
    public BaseWoCountWidgetSettings(ParcelReader parcelReader) {
        super(parcelReader);
        _viewStyle = parcelReader.readSerializable();
        _colorScheme = parcelReader.readSerializable();
        _categories = parcelReader.readSerializableList();
        _displayableName = parcelReader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeSerializable(_viewStyle);
        parcelWriter.writeSerializable(_colorScheme);
        parcelWriter.writeSerializableList(_categories);
        parcelWriter.writeString(_displayableName);
    }

    @Override
    public void updateFromJson(JsonNodeParser jsonNodeParser) throws UiStateParseException {
        // Overwrites every field from JSON. ViewStyle and ColorScheme ids are mapped through their
        // fromUiStateId methods, and each category id through getCategoryByUiStateId, which may
        // throw UiStateParseException.
        _displayableName = jsonNodeParser.getString("title");
        _viewStyle = jsonNodeParser.getObjectByStringId("layout", ViewStyle::fromUiStateId);
        _colorScheme = jsonNodeParser.getObjectByStringId("colorScheme", ColorScheme::fromUiStateId);
        _categories = jsonNodeParser.parseStringIdListAsObjectList("categories", this::getCategoryByUiStateId);
    }

    @Override
    public void fillJson(JsonNodeWriter jsonNodeWriter) {
        // The keys must match those in updateFromJson, so that written state reads back into the
        // same settings.
        jsonNodeWriter.put("title", _displayableName);
        jsonNodeWriter.putObjectId("layout", _viewStyle);
        jsonNodeWriter.putObjectId("colorScheme", _colorScheme);
        jsonNodeWriter.putObjectIdsAsList("categories", _categories);
    }

    public abstract CategoryT getCategoryByUiStateId(String value) throws UiStateParseException;

    public abstract LS getDefaultDisplayableName();

    public String getDisplayableName(BaseContext baseContext) {
        // An empty or null custom name falls back to the default: a title of "" shows the
        // localized default name, not a blank label.
        return !StringTools.isEmpty(_displayableName)
                ? _displayableName
                : baseContext.getString(getDefaultDisplayableName());
    }

    public void setDisplayableName(String displayableName) {
        _displayableName = displayableName;
    }

    public ViewStyle getViewStyle() {
        return _viewStyle;
    }

    public void setViewStyle(ViewStyle viewStyle) {
        _viewStyle = viewStyle;
    }

    public ColorScheme getColorScheme() {
        return _colorScheme;
    }

    public void setColorScheme(ColorScheme colorScheme) {
        _colorScheme = colorScheme;
    }

    public List<CategoryT> getCategories() {
        return _categories;
    }

    public void setCategories(List<CategoryT> categories) {
        _categories = categories;
    }
}
