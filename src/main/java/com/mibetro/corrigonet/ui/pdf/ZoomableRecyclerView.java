/*
 * Turns pinch and double-tap gestures into a zoom factor clamped between 1 and 2.5 and reports
 * each change, with its focus point, to one listener. Every touch event goes to the scale
 * detector, then the double-tap detector, then normal RecyclerView handling, so scrolling keeps
 * working while zooming. The factor is saved with the view state; restoring it sets the field
 * without calling the listener.
 */
package com.mibetro.corrigonet.ui.pdf;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.recyclerview.widget.RecyclerView;

public class ZoomableRecyclerView extends RecyclerView {
    private static final String TAG = "ZoomableRecyclerView";
    /**
     * Zoom bounds used by both pinch clamping and the double-tap toggle.
     */
    private static float MIN_SCALE_FACTOR = 1.f;
    private static float MAX_SCALE_FACTOR = 2.5f;

    /**
     * Running zoom factor; pinch steps multiply it and double tap replaces it.
     */
    private float _scaleFactor = MIN_SCALE_FACTOR;
    private ScaleGestureDetector _scaleGestureDetector;
    private GestureDetector _gestureDetector;

    private OnScaleChangeListener _onScaleChangeListener;

    public ZoomableRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        _scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports the change since the last event, so it is multiplied in and
                // then clamped, e.g. 2.0 * 1.5 = 3.0 becomes 2.5.
                _scaleFactor *= detector.getScaleFactor();

                _scaleFactor = Math.max(MIN_SCALE_FACTOR, Math.min(_scaleFactor, MAX_SCALE_FACTOR));
                onScaleChange(_scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // report the final scale once more when the gesture ends
                onScaleChange(_scaleFactor, detector.getFocusX(), detector.getFocusY());
            }
        });

        // A no-op gesture listener is enough here because only the double-tap callbacks are used.
        _gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        _gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: any zoom above 1 resets to 1, otherwise it jumps to the maximum,
                // focused on the tap point.
                _scaleFactor = _scaleFactor > MIN_SCALE_FACTOR ? MIN_SCALE_FACTOR : MAX_SCALE_FACTOR;
                onScaleChange(_scaleFactor, e.getX(), e.getY());
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Both detectors see every event before RecyclerView does, and only RecyclerView's result
        // is returned.
        _scaleGestureDetector.onTouchEvent(e);
        _gestureDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }

    private void onScaleChange(float scaleFactor, float scaleFocusX, float scaleFocusY) {
        // With no listener the scale still changes here but nothing is laid out again.
        if (_onScaleChangeListener != null) {
            _onScaleChangeListener.onScaleChange(scaleFactor, scaleFocusX, scaleFocusY);
        }
    }

    /**
     * Holds one listener; a later call replaces it and null stops the reports.
     */
    public void setOnScaleChangeListener(OnScaleChangeListener onScaleChangeListener) {
        _onScaleChangeListener = onScaleChangeListener;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);
        ss._scaleFactor = _scaleFactor;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the SavedState built by onSaveInstanceState; the super state is unwrapped before
        // the scale is taken back.
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        _scaleFactor = ss._scaleFactor;
    }

    public interface OnScaleChangeListener {
        void onScaleChange(float scaleFactor, float scaleFocusX, float scaleFocusY);
    }

    /**
     * Wraps RecyclerView's own state and adds the zoom factor after it in the parcel.
     */
    public static class SavedState extends AbsSavedState {

        private float _scaleFactor;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            _scaleFactor = source.readFloat();
        }

        /**
         * A null loader falls back to this class's loader so the nested super state can be read.
         */
        SavedState(Parcel source, ClassLoader loader) {
            super(source, loader != null ? loader : SavedState.class.getClassLoader());
            _scaleFactor = source.readFloat();
        }


        /**
         * NOTE: keep this as this is important for framework classes that runs reflection to access to it
         */
        public static final Creator<SavedState> CREATOR
                = new Parcelable.ClassLoaderCreator<SavedState>() {
            // The loader-aware variant is used when the framework supplies a loader; the plain one
            // delegates with null.
            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new SavedState(source, loader);
            }

            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source, null);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The super data is written first, matching the read order in the Parcel constructors.
            super.writeToParcel(out, flags);

            out.writeFloat(_scaleFactor);
        }
    }
}
