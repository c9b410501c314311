package com.mibetro.common.ui.activities.lists;

import android.widget.BaseAdapter;

/**
 * A list adapter that also handles the click on one of its rows, so that SectionGroup can join
 * several sections into one list and pass each click to the section that owns the row.
 */
public abstract class SectionAdapter extends BaseAdapter {
    public abstract void onClick(int position);
}
