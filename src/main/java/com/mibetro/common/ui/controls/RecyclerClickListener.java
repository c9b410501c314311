/*
 * Callback for taps and long presses on a list item, given its view and its position.
 */
package com.mibetro.common.ui.controls;

import android.view.View;

public interface RecyclerClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
