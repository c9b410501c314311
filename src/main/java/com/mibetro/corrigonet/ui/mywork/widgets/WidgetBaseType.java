/*
 * Classifies a widget as one of two base kinds.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

public enum WidgetBaseType {
    BUTTON,
    INFO;
}
