/*
 * Captures a finger-drawn signature: touch events build a smoothed path that onDraw paints live
 * over an offscreen bitmap, and each finished stroke is then drawn into that bitmap and its bounds
 * merged into a running rectangle. The bitmap, its canvas and the first path are only created in
 * onSizeChanged, so drawing and touch handling depend on a size change having happened first.
 * hasSignature, isSignatureBigEnough and getBitmap read the state that strokes leave behind.
 */
package com.mibetro.common.ui.activities.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class SignatureView extends View {
    /**
     * Minimum movement in pixels along either axis before a move extends the path; smaller jitter
     * is dropped.
     */
    private static final float TOUCH_TOLERANCE = 4;
    /**
     * Union of the bounds of all committed strokes since the last clear, checked by
     * isSignatureBigEnough.
     */
    private final RectF _boundsRect = new RectF();
    private final Paint _sigPaint;
    private final Paint _bitmapPaint;
    private Bitmap _bufferBitmap;
    private Canvas _bufferCanvas;
    private Path _currentLinePath;
    /**
     * Stays true until a move passes the tolerance, so a tap without movement is never committed.
     */
    private boolean _isCurrentPathEmpty;
    private float _lastX;
    private float _lastY;
    /**
     * Becomes false after the first committed stroke and true again on clear.
     */
    private boolean _isEmpty = true;

    public SignatureView(Context context) {
        super(context);
        _sigPaint = new Paint();
        _sigPaint.setAntiAlias(true);
        _sigPaint.setDither(true);
        _sigPaint.setColor(Color.BLACK);
        _sigPaint.setStyle(Paint.Style.STROKE);
        _sigPaint.setStrokeJoin(Paint.Join.ROUND);
        _sigPaint.setStrokeCap(Paint.Cap.ROUND);
        _sigPaint.setStrokeWidth(2);
        _bitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    private static void drawDashedLine(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // The integer division happens before the float conversion, e.g. width 610 gives 30-pixel
        // dashes and gaps.
        final float intervalSize = width / 20;
        DashPathEffect effects = new DashPathEffect(new float[]{intervalSize, intervalSize}, 1);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(effects);
        paint.setStrokeWidth(2);
        // A guide line at two thirds of the height across the middle two thirds of the width, e.g.
        // 600x300 draws y=200 from x=100 to x=500.
        int y = 2 * height / 3;
        float leftX = width / 6;
        float rightX = 5 * width / 6;
        canvas.drawLine(leftX, y, rightX, y, paint);
    }

    /**
     * The stroke's bounds are merged into the running rectangle; while that rectangle is empty,
     * union replaces it with the stroke's bounds.
     */
    private static void unionPath(RectF _boundsRect, Path _currentLinePath) {
        RectF _boundsRect2 = new RectF();
        _currentLinePath.computeBounds(_boundsRect2, false);
        _boundsRect.union(_boundsRect2);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new buffer is created only for a real size change, and this clears any signature
        // already drawn.
        if ((w != oldw) || (h != oldh)) {
            _bufferBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            _bufferCanvas = new Canvas(_bufferBitmap);
            clearArea(false);
        }
    }

    private void clearArea(final boolean invalidate) {
        _boundsRect.setEmpty();
        // The guide line is painted into the buffer, so it is part of the bitmap getBitmap
        // returns.
        _bufferCanvas.drawColor(Color.WHITE);
        drawDashedLine(_bufferCanvas);
        _currentLinePath = new Path();
        _isCurrentPathEmpty = true;
        _isEmpty = true;
        if (invalidate) {
            invalidate();
        }
    }

    public void clearArea() {
        clearArea(true);
    }

    /**
     * Returns the live buffer itself, which later strokes or clears keep changing.
     */
    public Bitmap getBitmap() {
        return _bufferBitmap;
    }

    public boolean hasSignature() {
        return !_isEmpty;
    }

    /**
     * Both dimensions must exceed 40 pixels, e.g. committed strokes spanning 120x30 fail.
     */
    public boolean isSignatureBigEnough() {
        return (_boundsRect.width() > 40) && (_boundsRect.height() > 40);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Committed strokes come from the bitmap first, then the in-progress stroke is drawn on
        // top.
        canvas.drawBitmap(_bufferBitmap, 0, 0, _bitmapPaint);
        canvas.drawPath(_currentLinePath, _sigPaint);
    }

    private void touchStart(float x, float y) {
        _currentLinePath.reset();
        _isCurrentPathEmpty = true;
        _currentLinePath.moveTo(x, y);
        _lastX = x;
        _lastY = y;
    }

    private void touchMove(float x, float y) {
        float dx = Math.abs(x - _lastX);
        float dy = Math.abs(y - _lastY);

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // The previous point is the control point and the midpoint is the end, e.g. last
            // (10,10) and new (20,14) curve to (15,12).
            _currentLinePath.quadTo(_lastX, _lastY, (x + _lastX) / 2, (y + _lastY) / 2);
            _lastX = x;
            _lastY = y;
            _isCurrentPathEmpty = false;
        }
    }

    private void touchUp() {
        // The flag check keeps a stroke that never passed the tolerance from being committed or
        // clearing _isEmpty.
        if (!_currentLinePath.isEmpty() && !_isCurrentPathEmpty) {
            _isEmpty = false;
            // commit the path to our offscreen
            _currentLinePath.lineTo(_lastX, _lastY);
            _bufferCanvas.drawPath(_currentLinePath, _sigPaint);
            unionPath(_boundsRect, _currentLinePath);
            // kill this so we don't double draw
            _currentLinePath.reset();
            _isCurrentPathEmpty = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStart(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                invalidate();
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
