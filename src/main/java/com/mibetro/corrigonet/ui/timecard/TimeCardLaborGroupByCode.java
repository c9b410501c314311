/*
 * Keeps a running time total for one labor code. Callers add each item's time with addTime and
 * then read the sum.
 */
package com.mibetro.corrigonet.ui.timecard;

import com.mibetro.corrigonet.staticdata.LaborCode;

/**
 * Group TimeCard items by labor code.
 */
public class TimeCardLaborGroupByCode {
    // Total time
    private int _totalTimeByCode = 0;
    private final LaborCode _laborCode;

    public TimeCardLaborGroupByCode(LaborCode laborCode) {
        _laborCode = laborCode;
    }

    public void addTime(int value) {
        // Plain int addition starting from zero; negative values lower the total.
        _totalTimeByCode += value;
    }

    public LaborCode getLaborCode() {
        return _laborCode;
    }

    public int getTotalTimeByCode() {
        return _totalTimeByCode;
    }
}
