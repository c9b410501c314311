/*
 * Horizontal progress bar drawn as two round-capped strokes: a foreground part up to the current
 * percent and a background part after it, with a slanted gap erased between them. Colors, percent
 * and stroke width come from XML attributes or from setters, and each setter invalidates so onDraw
 * rebuilds the three paths from the current size and padding. The bar sits along the top of the
 * padded area.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.mibetro.enterprise.R;

public class ProgressView extends View {

    private float _percent;
    private float _strokeWidth;

    private Paint _foregroundPaint;
    private Paint _backgroundPaint;
    private Paint _slicePaint;
    private Path _slicePath;
    private Path _backgroundPath;
    private Path _foregroundPath;

    public ProgressView(Context context) {
        super(context);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        parseXmlAttributes(attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        parseXmlAttributes(attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        parseXmlAttributes(attrs);
    }

    /**
     * Indexes 0 to 3 of the ProgressView styleable set background color, foreground color, percent
     * and stroke width, with fallbacks of gray, black, 0.5 and 1.0.
     */
    private void parseXmlAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressView);
        int N = a.getIndexCount();

        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    // This sets the paint directly, so unlike setBackgroundChartColor it does not
                    // invalidate.
                    _backgroundPaint.setColor(a.getColor(attr, Color.GRAY));
                    break;
                case 1:
                    setForegroundChartColor(a.getColor(attr, Color.BLACK));
                    break;
                case 2:
                    setPercent(a.getFloat(attr, 0.5f));
                    break;
                case 3:
                    _strokeWidth = a.getDimension(attr, 1.0f);
                    break;
            }
        }
        a.recycle();
    }

    private void init(Context context) {
        // A software layer gives the view its own bitmap, so the DST_OUT slice erases only this
        // view's strokes and not what lies beneath it.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        _foregroundPaint = new Paint();
        _foregroundPaint.setStyle(Paint.Style.STROKE);
        _foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
        _foregroundPaint.setAntiAlias(true);
        // _strokeWidth is still 0 here because attributes are parsed after init. onDraw puts the
        // real width on both paints on every draw.
        _foregroundPaint.setStrokeWidth(_strokeWidth);
        _backgroundPaint = new Paint();
        _backgroundPaint.setStyle(Paint.Style.STROKE);
        _backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        _backgroundPaint.setAntiAlias(true);
        _backgroundPaint.setStrokeWidth(_strokeWidth);
        _slicePaint = new Paint();
        _slicePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        _slicePaint.setStyle(Paint.Style.FILL);
        _slicePaint.setAntiAlias(true);
        _slicePath = new Path();
        _backgroundPath = new Path();
        _foregroundPath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float percent = Math.min(_percent, 1.0f);

        int contentWidth = getMeasuredWidth();
        int contentHeight = getMeasuredHeight();
        float workWidth = contentWidth - getPaddingLeft() - getPaddingRight();
        float workHeight = contentHeight - getPaddingTop() - getPaddingBottom();
        float workRadius = _strokeWidth / 2;
        // Example: 200 px wide, no padding, stroke 6 and percent 0.25 put the cut at x 50. With
        // radius 3 the foreground line runs from 3 to 47 and the background line from 53 to 197,
        // and the round caps stretch them to 0 to 50 and 50 to 200.
        float cutSlicePosition = workWidth * percent + getPaddingLeft();

        _foregroundPaint.setStrokeWidth(_strokeWidth);
        _backgroundPaint.setStrokeWidth(_strokeWidth);

        _foregroundPath.reset();
        _foregroundPath.moveTo(getPaddingLeft() + workRadius, getPaddingTop() + workRadius);
        _foregroundPath.lineTo(cutSlicePosition - workRadius, getPaddingTop() + workRadius);
        _backgroundPath.reset();
        _backgroundPath.moveTo(cutSlicePosition + workRadius, getPaddingTop() + workRadius);
        _backgroundPath.lineTo(getPaddingLeft() + workWidth - workRadius, getPaddingTop() + workRadius);

        float offset = _strokeWidth * 5 / 6;
        // With stroke 6 the offset is 5 and the slice is 14 wide. Around a cut at 50 the slice
        // corners are (48,0), (57,0), (52,6) and (43,6), a slanted band erased across the full
        // stroke height.
        float sliceWidth =  _strokeWidth * 14 / 6;

        _slicePath.reset();
        _slicePath.moveTo(cutSlicePosition - sliceWidth / 2 + offset, getPaddingTop());
        _slicePath.lineTo(cutSlicePosition + sliceWidth / 2, getPaddingTop());
        _slicePath.lineTo(cutSlicePosition + sliceWidth / 2 - offset, getPaddingTop() + _strokeWidth);
        _slicePath.lineTo(cutSlicePosition - sliceWidth / 2, getPaddingTop() + _strokeWidth);

        // At exactly 1 or 0 only one stroke is drawn and no slice is cut, so a full or empty bar
        // shows no gap.
        if (percent == 1) {
            canvas.drawPath(_foregroundPath, _foregroundPaint);
        } else if (percent == 0) {
            canvas.drawPath(_backgroundPath, _backgroundPaint);
        } else {
            canvas.drawPath(_foregroundPath, _foregroundPaint);
            canvas.drawPath(_backgroundPath, _backgroundPaint);
            canvas.drawPath(_slicePath, _slicePaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        // The height reserves the stroke width, truncated to whole pixels, because the strokes are
        // drawn downward from the top padding by one stroke width.
        int desiredHeight = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom() + (int) _strokeWidth;

        int width = measureDimension(desiredWidth, widthMeasureSpec);
        int height = measureDimension(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureDimension(int desiredSize, int measureSpec) {
        // For example, AT_MOST with 100 available and 120 desired yields 100, while UNSPECIFIED
        // yields 120.
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // Desired size, limited by the available space
            result = Math.min(desiredSize, specSize);
        } else {
            // No constraint, use the desired size
            result = desiredSize;
        }

        return result;
    }

    public void setPercent(float percent) {
        this._percent = percent;
        invalidate();
    }

    public void setForegroundChartColor(int foregroundChartColor) {
        this._foregroundPaint.setColor(foregroundChartColor);
        invalidate();
    }

    public void setBackgroundChartColor(int backgroundChartColor) {
        this._backgroundPaint.setColor(backgroundChartColor);
        invalidate();
    }
}
