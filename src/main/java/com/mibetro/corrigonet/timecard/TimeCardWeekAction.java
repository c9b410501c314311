/*
 * Week actions, each with the one-letter code that TimeCardWeekActionMessage sends as its "a"
 * attribute.
 */
package com.mibetro.corrigonet.timecard;

public enum TimeCardWeekAction {
    SUBMIT("s"), UN_SUBMIT("u");

    private final String _ch;

    private TimeCardWeekAction(String ch) {
        this._ch = ch;
    }

    public String getActionName() {
        return _ch;
    }
}
