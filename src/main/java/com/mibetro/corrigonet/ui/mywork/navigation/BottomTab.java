/*
 * Abstract base for the bottom-navigation tabs. Each subclass is bound to one BottomTabId and
 * supplies a title, fragment, icon and tag, while badge, availability and data loading have no-op
 * defaults. Equality and hash use only the tab id. The id is the first value written to a parcel,
 * so subclasses call super before writing or reading their own fields.
 */
package com.mibetro.corrigonet.ui.mywork.navigation;

import androidx.fragment.app.Fragment;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;

import java.util.Objects;

public abstract class BottomTab implements MibetroParcelable {
    private final BottomTabId _tabId;

    public BottomTab(BottomTabId tabId) {
        _tabId = tabId;
    }

    public BottomTab(ParcelReader in) {
        _tabId = (BottomTabId) in.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        out.writeSerializable(_tabId);
    }

    public BottomTabId getTabId() {
        return _tabId;
    }

    public int getId() {
        return _tabId.getId();
    }

    /**
     * Two tabs are equal when their ids match, whatever their subclass or other fields, so
     * AlertsTab instances with different counts compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BottomTab)) {
            return false;
        }
        BottomTab tab = (BottomTab) o;
        return _tabId == tab._tabId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(_tabId);
    }

    public abstract LS getTitle();
    public abstract Fragment createFragment();

    public abstract int getDrawableResId();
    public abstract String getTag();

    public int getBadgeCount() {
        return 0;
    }

    public boolean isAvailable(BaseContext ctx) {
        return true;
    }

    public void loadData(DataSourceLoadingContext ctx) {
        // do nothing.
    }
}
