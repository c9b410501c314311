/*
 * Item helper for time-card work-order labor rows; it builds on the legacy work-order list helper
 * with its boolean option passed as false.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.view.View;

import com.mibetro.corrigonet.ui.mywork.LegacyBaseWoListItemHelper;

public class TimeCardWoLaborListItemHelper extends LegacyBaseWoListItemHelper
{
    public TimeCardWoLaborListItemHelper(View view)
    {
        super(view, false);
    }
}
