/*
 * Base for dashboard widgets: it keeps a widget's id, type and settings, taken from WidgetData or
 * from a parcel, and builds the data source on the first getDataSource call. The data source is
 * cached together with a created flag, and both are parceled with the widget. Subclasses supply
 * the name, the data source, view filling and the edit screens. setUniqueDisplayableName derives a
 * numbered name from the names already in use and passes it to setDisplayableName, which does
 * nothing unless a subclass overrides it.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import android.content.Intent;
import android.view.View;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractWidget<DataSourceT extends DataSource<?>, SettingsT extends WidgetSettings> implements MibetroParcelable {
    private final String _widgetId;
    private final WidgetType _widgetType;

    private final SettingsT _settings;

    private DataSourceT _dataSource;
    private boolean _dataSourceCreated;

    public AbstractWidget(WidgetData widgetData) {
        _widgetId = widgetData.getId();
        _widgetType = widgetData.getWidgetType();
        _settings = (SettingsT) widgetData.getSettings();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, type, settings, data
     * source, created flag. Changing either order without the other misreads every later field.
     */
    public AbstractWidget(ParcelReader parcelReader) {
        _widgetId = parcelReader.readString();
        _widgetType = parcelReader.readSerializable();
        _settings = parcelReader.readMibetroParcelable();
        _dataSource = parcelReader.readMibetroParcelable();
        _dataSourceCreated = parcelReader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeString(_widgetId);
        parcelWriter.writeSerializable(_widgetType);
        parcelWriter.writeMibetroParcelable(_settings);
        parcelWriter.writeMibetroParcelable(_dataSource);
        parcelWriter.writeBool(_dataSourceCreated);
    }

    /**
     * @return null for widgets created but not yet saved
     */
    public final String getWidgetId() {
        return _widgetId;
    }

    public final WidgetType getWidgetType() {
        return _widgetType;
    }

    public abstract String getDisplayableName(BaseContext baseContext);

    public String getDisplayableNameForEditScreen(BaseContext baseContext) {
        return getDisplayableName(baseContext);
    }

    /**
     * Does nothing by default, so setUniqueDisplayableName has no effect on a widget that does not
     * override this.
     */
    public void setDisplayableName(String displayableName) {
    }

    /**
     * Scans each existing name for the base name, optionally followed by a space and a number in
     * parentheses, and keeps one more than the highest number found; a bare match counts as 0.
     * Example: base "Open" with existing "Open" and "Open (2)" gives 1, then 3, so the result is
     * "Open (3)", and gaps are not reused. Because find() matches substrings, "My Open" also
     * counts. With no match at all, numberAdd stays 0 and the plain name is kept.
     */
    public final void setUniqueDisplayableName(MibetroContext mibetroContext, List<String> existingDisplayableNames) {
        String displayableName = getDisplayableName(mibetroContext);
        int numberAdd = 0;
        for (String existingDisplayableName : existingDisplayableNames) {
            Pattern pattern = Pattern.compile(Pattern.quote(displayableName) + "(\\s\\(([0-9]*)\\))?");
            Matcher matcher = pattern.matcher(existingDisplayableName);
            while (matcher.find()) {
                int suffixNumber = StringTools.isEmpty(matcher.group(2)) ? 0 : Integer.parseInt(matcher.group(2));
                if (suffixNumber + 1 > numberAdd) {
                    numberAdd = suffixNumber + 1;
                }
            }
        }

        setDisplayableName(numberAdd == 0 ?
                displayableName :
                mibetroContext.getString(LS.fromFormatString("{0} ({1})", displayableName, LS.formatInteger(numberAdd))));
    }

    public boolean isUnsavedWidget() {
        return _widgetId == null;
    }

    public int getOrder() {
        return _widgetType.getOrder();
    }

    public SettingsT getSettings() {
        return _settings;
    }

    /**
     * The separate flag, rather than a null check, counts a null result from createDataSourceImpl
     * as created, so it is not rebuilt on every call. A widget restored from a parcel keeps both
     * the instance and the flag.
     */
    public DataSourceT getDataSource() {
        if (!_dataSourceCreated) {
            _dataSource = createDataSourceImpl();
            _dataSourceCreated = true;
        }
        return _dataSource;
    }

    public void onOkResult(MibetroUiContext mibetroUiContext, int requestCode, Intent resultIntent) {
    }

    public abstract DataSourceT createDataSourceImpl();

    public boolean isSingleInstanceOnly() {
        return true;
    }

    public abstract void fillView(MibetroUiContext countUiContext, View widgetView);

    public abstract void showEditSettingsScreenForNewWidget(MibetroUiContext mibetroUiContext);

    public abstract boolean shouldShowEditSettingsScreenForNewWidget();

    public abstract void showEditSettingsScreenForExistingWidget(MibetroUiContext mibetroUiContext);
}
