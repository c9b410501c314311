/*
 * Reports taps and long presses on RecyclerView items to a RecyclerClickListener, passing the
 * touched child view and its layout position, without ever consuming the touch events.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleRecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerClickListener _clickListener;
    private final RecyclerView _recyclerView;
    private final GestureDetector _gestureDetector;

    public SimpleRecyclerTouchListener(Context context, RecyclerView recyclerView, RecyclerClickListener clickListener) {
        _clickListener = clickListener;

        _recyclerView = recyclerView;

        // Only two hooks matter here: onSingleTapUp returns true, so the detector's onTouchEvent
        // reports the tap-up; onLongPress finds the child under the press itself and calls
        // onLongClick.
        _gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = _recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && _clickListener != null) {
                    _clickListener.onLongClick(child, _recyclerView.getChildLayoutPosition(child));
                }
            }
        });
    }

    /**
     * Runs for every touch event. The child is looked up on each event, and onClick fires only
     * when the detector returns true. Returning false leaves every event to the list, so scrolling
     * keeps working.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && _clickListener != null && _gestureDetector.onTouchEvent(e)) {
            _clickListener.onClick(child, rv.getChildLayoutPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
