/*
 * Lays out adapter items as one vertical column whose width is the view width times a zoom factor,
 * with each item's height taken from its aspect ratio. Scale changes arrive through onScaleChange,
 * which resizes the attached children and requests a layout. onLayoutChildren then shifts the
 * column around the focus point and records the scale as applied. Scrolling offsets the attached
 * children, adds items at whichever end opens up and recycles those that leave the viewport,
 * keeping _firstPosition equal to the adapter position of child 0. Position, offsets, width and
 * scale are parcelled and reapplied on the next layout.
 */
package com.mibetro.corrigonet.ui.pdf;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implements the scale listener so an instance can be passed to
 * ZoomableRecyclerView.setOnScaleChangeListener.
 */
public class ZoomableLayoutManager extends RecyclerView.LayoutManager implements ZoomableRecyclerView.OnScaleChangeListener {
    private static final String        TAG         = "ZoomableLayoutManager";

    /**
     * Scroll step in density-independent pixels, converted to physical pixels once in the
     * constructor.
     */
    private static final int           SCROLL_DISTANCE = 80;

    /**
     * Rounded pixel value, e.g. at density 2.0 it is 2.0 * 80 + 0.5 = 160.5, cast to 160; here it
     * is only compared against zero.
     */
    private final int                  _scrollDistance;
    /**
     * _prevScaleFactor is the scale of the last completed layout; when it differs from
     * _scaleFactor, onLayoutChildren rescales positions around the focus point.
     */
    private       float                _scaleFactor = 1.f, _prevScaleFactor = 1.f;
    private       float                _scaleFocusX, _scaleFocusY;
    /**
     * Set by onRestoreInstanceState and cleared at the end of the next onLayoutChildren, so it is
     * applied once.
     */
    private       SavedState           _pendingSavedState;

    /**
     * Must be kept in step with every add at index 0 and every recycle from the top, because new
     * items are fetched relative to it.
     */
    private       int                  _firstPosition;

    public ZoomableLayoutManager(Context context) {
        super();
        _scrollDistance = (int) (context.getResources().getDisplayMetrics().density * SCROLL_DISTANCE + .5f);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Offsets are stored relative to padding, together with the current width, so a restore
        // into a view of another width can scale them by the width ratio; with no children the
        // position is marked invalid and the restore is skipped.
        SavedState ss = new SavedState();
        if (getChildCount() > 0) {
            final View topView = getChildAt(0);
            ss._position     = getPosition(topView);
            ss._offsetTop    = getDecoratedTop(topView) - getPaddingTop();
            ss._offsetLeft   = getDecoratedLeft(topView) - getPaddingLeft();
            ss._width        = getWidth();
            ss._scaleFactor  = _scaleFactor;
        } else {
            ss.invalidatePosition();
        }
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Other Parcelable types are ignored; the state is only stashed here and is applied by the
        // layout pass that requestLayout triggers.
        if (state instanceof SavedState) {
            _pendingSavedState = (SavedState) state;
            requestLayout();
        }
    }

    @Override
    public void onScaleChange(float scaleFactor, float scaleFocusX, float scaleFocusY) {
        // The outgoing scale is kept so the next layout can map positions from the old scale to
        // the new one.
        _prevScaleFactor   = _scaleFactor;
        _scaleFactor       = scaleFactor;
        _scaleFocusX       = scaleFocusX;
        _scaleFocusY       = scaleFocusY;

        // now update the child views with the correct width and height
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child != null) {
                // The cast holds because checkLayoutParams makes RecyclerView replace any params
                // that are not this class.
                final LayoutParams params = (LayoutParams) child.getLayoutParams();
                params.width = getScaledWidth();
                params.updateHeight();
                child.setLayoutParams(params);
            }
        }

        requestLayout();
    }

    /**
     * Maps the first item's top through the scale change around px: (top - px) / prev * scale +
     * px, e.g. top -100, focus 400, prev 1, scale 2 gives -500 * 2 + 400 = -600. A positive result
     * would leave a gap above, so earlier items are measured and stepped back over until the top
     * is at or above zero or position 0 is reached.
     */
    private int calculateScaledTop(int currentTop, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // the point around which to scale, defaults to scaleFocusY;
        float px = _scaleFocusY;

        if (_firstPosition == state.getItemCount() - 1) {
            // if the last item is shown and scaling (the last item must be shown fully),
            // scale around the bottom edge
            px = getHeight();
        }

        int scaledTop = (int) ((currentTop - px) / _prevScaleFactor * _scaleFactor + px);

        while (scaledTop > 0 && _firstPosition > 0) {
            _firstPosition--;
            View view;
            // measure preceding items to move the first position back
            view = recycler.getViewForPosition(_firstPosition);
            // The view is added only so it can be measured; it is scrapped right after, and
            // onLayoutChildren fetches it again for the real layout.
            addView(view, 0);
            measureChildWithMargins(view, 0, 0);
            scaledTop -= getDecoratedMeasuredHeight(view);
            detachAndScrapView(view, recycler);
        }

        // If a gap remains even at position 0, the column snaps to the top padding.
        return scaledTop > 0 ? getPaddingTop() : scaledTop;
    }

    /**
     * Same focus mapping as the top, horizontally, then clamped so no gap shows at either side,
     * e.g. width 1000, scale 2, scaled width 2000 and a start of -1500: -1500 + 2000 = 500 < 1000,
     * so the start becomes -1000.
     */
    private int calculateScaledStart(int currentStart, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scaledStart = (int) ((currentStart - _scaleFocusX) / _prevScaleFactor * _scaleFactor + _scaleFocusX);

        if (scaledStart > 0) {
            scaledStart = getPaddingLeft();
        } else if (scaledStart + getScaledWidth() < getWidth()) {
            scaledStart = getWidth() - getScaledWidth();
        }

        return scaledStart;
    }

    private boolean hasScaleChanged() {
        // Exact float comparison is enough because onLayoutChildren copies _scaleFactor into
        // _prevScaleFactor directly.
        return _scaleFactor != _prevScaleFactor;
    }

    private int getScaledWidth() {
        // Truncated toward zero, e.g. 1080 * 2.5 = 2700.
        return (int) (getWidth() * _scaleFactor);
    }

    /**
     * Stamps params with the current width and scale; the height changes only when an aspect ratio
     * is set.
     */
    private LayoutParams overrideLayoutParams(LayoutParams params) {
        params.width        = getScaledWidth();
        params.scaleFactor  = _scaleFactor;
        params.updateHeight();
        return params;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int bottomEdge = getHeight() - getPaddingBottom();

        View anchorView = getChildCount() > 0 ? getChildAt(0) : null;
        int viewTop = getPaddingTop();
        int viewLeft = getPaddingLeft();
        if (anchorView != null) {
            viewTop = anchorView.getTop();
            viewLeft = anchorView.getLeft();
        }

        // if we have saved state, scale to it
        if (_pendingSavedState != null && _pendingSavedState.hasValidPosition()) {
            _scaleFactor         = _pendingSavedState._scaleFactor;
            _prevScaleFactor     = _pendingSavedState._scaleFactor;
            _firstPosition       = _pendingSavedState._position;
            // Scales saved offsets by width change, e.g. saved width 1000, offsetTop -300, current
            // width 1500 gives -450.
            final float widthRatio = (float) getWidth() / _pendingSavedState._width;
            viewTop              = (int) (_pendingSavedState._offsetTop * widthRatio);
            viewLeft             = (int) (_pendingSavedState._offsetLeft * widthRatio);
        }

        // Everything is scrapped and re-added so that children are reattached in adapter order
        // with fresh measurements.
        detachAndScrapAttachedViews(recycler);
        View view;
        int left, top, right, bottom;

        boolean hasScaleChanged = hasScaleChanged();

        int itemCount = state.getItemCount();
        // If the adapter shrank past the first position, restart at the last item at the top
        // padding; with zero items this becomes 0 and the fill loop adds nothing.
        if (_firstPosition >= itemCount) {
            _firstPosition = Math.max(itemCount - 1, 0);
            viewTop = getPaddingTop();
        }
        left = hasScaleChanged ? calculateScaledStart(viewLeft, recycler, state) : viewLeft;
        right = left + getScaledWidth();
        // calculateScaledTop may lower _firstPosition, so it must run before the fill loop reads
        // it.
        top = hasScaleChanged ? calculateScaledTop(viewTop, recycler, state) : viewTop;

        for (int i = 0; _firstPosition + i < itemCount && top < bottomEdge; i++) {
            view = recycler.getViewForPosition(_firstPosition + i);
            // Inserting at index i keeps child order equal to adapter order, which scrolling and
            // recycling rely on.
            addView(view, i);
            measureChildWithMargins(view, 0, 0);
            bottom = top + getDecoratedMeasuredHeight(view);
            layoutDecorated(view, left, top, right, bottom);
            top = bottom;
        }

        _pendingSavedState = null;

        // Syncing the scale here stops later layouts, such as those after scrolling, from
        // rescaling the same change again.
        if (hasScaleChanged) {
            _prevScaleFactor = _scaleFactor;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Default params are already stamped, so checkLayoutParams accepts them until the scale
        // changes.
        return overrideLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof LayoutParams) {
            return overrideLayoutParams(new LayoutParams((LayoutParams) lp));
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            return overrideLayoutParams(new LayoutParams((ViewGroup.MarginLayoutParams) lp));
        } else {
            return overrideLayoutParams(new LayoutParams(lp));
        }
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return overrideLayoutParams(new LayoutParams(c, attrs));
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams && lp.width == getScaledWidth() &&
                ((LayoutParams) lp).scaleFactor == _scaleFactor;
    }

    @Override
    public boolean canScrollHorizontally() {
        // At scale 1 the column is exactly the view width, so there is nothing to scroll sideways.
        return _scaleFactor > 1.f;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }

        int adjustedDx = 0;
        final View leftmostChild = getChildAt(0);
        if (dx < 0) {
            adjustedDx = Math.min(0 - dx, Math.max(-getDecoratedLeft(leftmostChild), 0));
            offsetChildrenHorizontal(adjustedDx);
        } else if (dx > 0) {
            adjustedDx = Math.min(dx - 0, Math.max(getDecoratedRight(leftmostChild) - getWidth(), 0));
            adjustedDx = 0 - adjustedDx;
            offsetChildrenHorizontal(adjustedDx);
        }
        return -adjustedDx;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }

        final int bottomEdge = getHeight();
        int adjustedDy = 0;
        View topChild;
        View bottomChild;
        if (dy < 0) {
            while (adjustedDy > dy) {
                topChild = getChildAt(0);
                // E.g. dy -300 with the top child at -120: min(300, 120) = 120 is applied, then a
                // new item is placed above and the loop continues with 180 left.
                final int remainder = Math.min(adjustedDy - dy, Math.max(-getDecoratedTop(topChild), 0));
                adjustedDy -= remainder;
                offsetChildrenVertical(remainder);

                if (_firstPosition > 0 && adjustedDy > dy) {
                    _firstPosition--;
                    final View newTopChild = recycler.getViewForPosition(_firstPosition);
                    addView(newTopChild, 0);
                    measureChildWithMargins(newTopChild, 0, 0);
                    final int top = getDecoratedTop(topChild);
                    // The new child sits directly above the old top child and becomes child 0 for
                    // the next iteration.
                    layoutDecorated(newTopChild, getDecoratedLeft(topChild),
                            top - getDecoratedMeasuredHeight(newTopChild), getDecoratedLeft(topChild) + getScaledWidth(), top);
                } else {
                    break;
                }
            }
        } else if (dy > 0) {
            while (adjustedDy < dy) {
                bottomChild = getChildAt(getChildCount() - 1);

                final int remainder = Math.min(dy - adjustedDy, Math.max(getDecoratedBottom(bottomChild)
                        - bottomEdge, 0));
                adjustedDy += remainder;
                offsetChildrenVertical(-remainder);

                // The next adapter position after the last attached child is _firstPosition +
                // getChildCount().
                if (adjustedDy < dy && state.getItemCount() > _firstPosition + getChildCount()) {
                    final View newBottomChild = recycler.getViewForPosition(_firstPosition +
                            getChildCount());
                    // Read before addView so it is still the old last child's bottom.
                    final int top = getDecoratedBottom(getChildAt(getChildCount() - 1));
                    addView(newBottomChild);
                    measureChildWithMargins(newBottomChild, 0, 0);
                    layoutDecorated(newBottomChild, getDecoratedLeft(bottomChild),
                            top, getDecoratedLeft(bottomChild) + getScaledWidth(),
                            top + getDecoratedMeasuredHeight(newBottomChild));
                } else {
                    break;
                }
            }
        }
        recycleViewsOutOfBounds(recycler);
        // Returns the distance actually moved, which is less than dy when an end of the list is
        // reached.
        return adjustedDy;
    }

    /**
     * In case the focus shifts outside of the bounds, scroll the view i.e. focus the next view.
     */
    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {
        // Adds items one at a time above the first child for up and backward or below the last for
        // down and forward, stopping at the first focusable one or at the list end; returns that
        // view or null.
        if (getChildCount() == 0) {
            return null;
        }

        View nextFocus = null;
        final int left  = getPaddingLeft();
        final int right = getWidth() - getPaddingRight();

        if ((direction == View.FOCUS_UP || direction == View.FOCUS_BACKWARD)) {
            while (_firstPosition > 0 && _scrollDistance > 0) {
                _firstPosition--;
                final View newTopChild = recycler.getViewForPosition(_firstPosition);
                final int top = getDecoratedTop(getChildAt(0));
                addView(newTopChild, 0);
                measureChildWithMargins(newTopChild, 0, 0);
                layoutDecorated(newTopChild, left, top - getDecoratedMeasuredHeight(newTopChild),
                        right, top);
                if (newTopChild.isFocusable()) {
                    nextFocus = newTopChild;
                    break;
                }
            }
        }

        if (direction == View.FOCUS_DOWN || direction == View.FOCUS_FORWARD) {
            while (_firstPosition + getChildCount() < state.getItemCount() && _scrollDistance > 0) {
                final View newBottomChild = recycler.getViewForPosition(_firstPosition + getChildCount());
                final int top = getDecoratedBottom(getChildAt(getChildCount() - 1));
                addView(newBottomChild);
                measureChildWithMargins(newBottomChild, 0, 0);
                layoutDecorated(newBottomChild, left, top, right,
                        top + getDecoratedMeasuredHeight(newBottomChild));
                if (newBottomChild.isFocusable()) {
                    nextFocus = newBottomChild;
                    break;
                }
            }
        }
        return nextFocus;
    }

    /**
     * Keeps the inclusive range of children that touch the viewport or hold focus; when none
     * qualifies, first and last stay 0, so only child 0 is kept.
     */
    public void recycleViewsOutOfBounds(RecyclerView.Recycler recycler) {
        final int childCount = getChildCount();
        final int parentWidth = getWidth();
        final int parentHeight = getHeight();
        boolean foundFirst = false;
        int first = 0;
        int last = 0;
        for (int i = 0; i < childCount; i++) {
            final View v = getChildAt(i);
            if (v.hasFocus() || (getDecoratedRight(v) >= 0 && getDecoratedLeft(v) <= parentWidth
                    && getDecoratedBottom(v) >= 0 && getDecoratedTop(v) <= parentHeight)) {

                if (!foundFirst) {
                    first = i;
                    foundFirst = true;
                }
                last = i;
            }
        }
        // The tail is removed first so the indices used for the head pass below stay valid.
        for (int i = childCount - 1; i > last; i--) {
            removeAndRecycleViewAt(i, recycler);
        }
        for (int i = first - 1; i >= 0; i--) {
            removeAndRecycleViewAt(i, recycler);
        }

        if (getChildCount() == 0) {
            _firstPosition = 0;
        } else{
            // Every child removed from the top moves the first adapter position forward by one.
            _firstPosition += first;
        }
    }

    /**
     * Item params that carry an aspect ratio and the scale they were stamped with.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        /**     Aspect ratio. Must be set manually for each item. */
        public float aspectRatio;

        /**
         * Compared in checkLayoutParams to detect params left over from an earlier scale.
         */
        private float scaleFactor;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(RecyclerView.LayoutParams source) {
            super(source);
        }

        /**
         * Copies aspectRatio but not scaleFactor; generateLayoutParams stamps the scale through
         * overrideLayoutParams right after.
         */
        public LayoutParams(ZoomableLayoutManager.LayoutParams source) {
            super(source);
            aspectRatio = source.aspectRatio;
        }

        /**
         * Height follows width, e.g. width 2000 and ratio 0.8 give 2500; a ratio of zero or less
         * leaves the height as it was.
         */
        public void updateHeight() {
            if (aspectRatio > 0) {
                // calculate height according to set aspect ratio
                height = (int) (width / aspectRatio);
            }
        }
    }

    /**
     * Parcelable snapshot of the layout position, offsets, width and scale.
     */
    public static class SavedState implements Parcelable {
        private int                _position;
        private int                _offsetTop;
        private int                _offsetLeft;
        private int                _width;
        private float              _scaleFactor;

        /**
         * A negative position marks state taken with no children, which onLayoutChildren then
         * ignores.
         */
        public static final int    NO_POSITION = -1;

        public SavedState() {

        }

        public SavedState(Parcel in) {
            // Fields are read in the same order writeToParcel writes them; both must change
            // together.
            _position                  = in.readInt();
            _offsetTop                 = in.readInt();
            _offsetLeft                = in.readInt();
            _width                     = in.readInt();
            _scaleFactor               = in.readFloat();
        }

        public SavedState(SavedState other) {
            _position                  = other._position;
            _offsetTop                 = other._offsetTop;
            _offsetLeft                = other._offsetLeft;
            _width                     = other._width;
            _scaleFactor               = other._scaleFactor;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(_position);
            out.writeInt(_offsetTop);
            out.writeInt(_offsetLeft);
            out.writeInt(_width);
            out.writeFloat(_scaleFactor);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * Any negative position counts as invalid, not only NO_POSITION.
         */
        public boolean hasValidPosition() {
            return _position >= 0;
        }

        public void invalidatePosition() {
            _position = NO_POSITION;
        }
    }
}
