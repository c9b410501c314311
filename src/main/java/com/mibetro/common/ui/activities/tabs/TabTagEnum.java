package com.mibetro.common.ui.activities.tabs;

/**
 * Marker interface for tab tag enums.
 */
public interface TabTagEnum {
}
