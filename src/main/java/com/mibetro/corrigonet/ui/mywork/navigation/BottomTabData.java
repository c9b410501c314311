/*
 * Plain holder of a single BottomTabId, which is null when built with the no-argument constructor.
 */
package com.mibetro.corrigonet.ui.mywork.navigation;

public class BottomTabData {
    private BottomTabId _tabId;

    public BottomTabData() {
    }

    public BottomTabData(BottomTabId tabId) {
        _tabId = tabId;
    }

    public BottomTabId getTabId() {
        return _tabId;
    }
}
