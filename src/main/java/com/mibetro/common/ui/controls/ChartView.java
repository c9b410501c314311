/*
 * Draws a square ring-progress chart: a full background circle with a foreground arc centred on
 * the 180° point, growing equally both ways as the percent rises. onMeasure forces a square from
 * the measure specs. onDraw derives the stroke width either from the XML attribute or as 5% of the
 * inner diameter. The ring radius shrinks by the shadow radius so the foreground shadow stays
 * inside the view. Every setter invalidates so the next draw uses the new value.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mibetro.enterprise.R;

public class ChartView extends View
{
  /**
   * The default stroke as a fraction of the inner diameter; 200px of content gives a 10px stroke.
   */
  public static final float CHART_STROKE_WIDTH_PERCENT = 0.05F;

  private Paint _foregroundPaint;
  private Paint _backgroundPaint;
  /**
   * 1 or more draws a complete foreground circle, and 0 or less draws only the background ring.
   */
  private float _percent;
  private float _strokeWidth;
  private Path _foregroundPath;
  private RectF _arcRectangle;
  /**
   * The shadow radius from setShadow; onDraw also subtracts it from the ring radius.
   */
  private float _showRadius;

  // Constructor from code
  public ChartView(Context context) {
    super(context);
    init(context);
  }

  // Constructor from xml
  public ChartView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
    parseXmlAttributes(attrs);
  }

  @SuppressWarnings("unused")
  public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
    parseXmlAttributes(attrs);
  }

  @SuppressWarnings("unused")
  public ChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
    parseXmlAttributes(attrs);
  }

  private void parseXmlAttributes(AttributeSet attrs) {
    TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ChartView);
    final int attrsCount = typedArray.getIndexCount();
    for (int i = 0; i < attrsCount; i++) {
      int attr = typedArray.getIndex(i);

      switch (attr) {
        case R.styleable.ChartView_backgroundChartColor:
          // The colour is set directly on the paint without invalidate, since this runs during
          // construction.
          _backgroundPaint.setColor(typedArray.getColor(attr, Color.GRAY));
          break;

        case R.styleable.ChartView_foregroundChartColor:
          setForegroundChartColor(typedArray.getColor(attr, Color.RED));
          break;

        case R.styleable.ChartView_percent:
          setPercent(typedArray.getFloat(attr, 0.5F));
          break;

        case R.styleable.ChartView_strokeWidth:
          // 0, the default, makes onDraw derive the stroke from the view size.
          _strokeWidth = typedArray.getDimension(attr, 0);
          break;
      }
    }
    typedArray.recycle();
  }

  private void init(Context context)
  {
    _foregroundPaint = new Paint();
    _foregroundPaint.setStyle(Paint.Style.STROKE);
    _foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
    _foregroundPaint.setAntiAlias(true);
    // The foreground paint gets a shadow layer in setShadow, and the view draws through a software
    // layer so that shadow is rendered on the arc.
    setLayerType(LAYER_TYPE_SOFTWARE, _foregroundPaint);

    _backgroundPaint = new Paint();
    _backgroundPaint.setStyle(Paint.Style.STROKE);
    _backgroundPaint.setAntiAlias(true);

    _foregroundPath = new Path();
    _arcRectangle = new RectF();
  }

  @Override
  public void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);

    int width = getMeasuredWidth();
    int height = getMeasuredHeight();

    final int contentWidth = width - getPaddingLeft() - getPaddingRight();
    final int contentHeight = height - getPaddingTop() - getPaddingBottom();
    // Integer division halves the size before the float conversion, so odd sizes lose half a
    // pixel.
    final float cx = contentWidth / 2 + getPaddingLeft();
    final float cy = contentHeight / 2 + getPaddingTop();
    final float radiusEstimate = Math.min(contentWidth, contentHeight) / 2;
    final float strokeWidth = _strokeWidth > 0 ? _strokeWidth : (CHART_STROKE_WIDTH_PERCENT * radiusEstimate * 2);
    // Example: 200px of content, a 10px stroke and a 4px shadow give a radius of 100 - 5 - 4 = 91.
    final float radius = Math.min(contentWidth, contentHeight) / 2 - strokeWidth / 2 - _showRadius;
    _foregroundPaint.setStrokeWidth(strokeWidth);
    _backgroundPaint.setStrokeWidth(strokeWidth);

    // A full ring draws only the foreground, so no background shows through.
    if (_percent >= 1F) {
      canvas.drawCircle(cx, cy, radius, _foregroundPaint);
    }
    else {
      // This is the angle whose arc length equals the stroke width. Removing it lets the two round
      // caps, each reaching half a stroke past the ends, stay within the true percent. With r = 91
      // and a stroke of 10 it is about 6.3°, so 50% sweeps about 173.7°.
      final float diffDirectly = 180F * strokeWidth / ((float)Math.PI * radius);
      final float progressAngle = Math.max(360F * _percent - diffDirectly, 0F);
      // The arc starts half the sweep before 180°, which centres it on the leftmost point; 173.7°
      // starts at about 93.15°.
      final float startAngle = 180F - progressAngle / 2;
      final float sweepAngle = progressAngle;

      final float left = cx - radius;
      _arcRectangle.set(left, cy - radius, cx + radius, cy + radius);
      _foregroundPath.reset();
      _foregroundPath.addArc(_arcRectangle, startAngle, sweepAngle);

      // draw background
      canvas.drawCircle(cx, cy, radius, _backgroundPaint);

      // draw foreground progress point
      if (_percent > 0) {
        // A small positive percent whose sweep was clamped to 0 still shows as one round-capped
        // dot at the leftmost point.
        if (sweepAngle == 0)
          canvas.drawPoint(left, cy, _foregroundPaint);
        else {
          // draw foreground progress
          canvas.drawPath(_foregroundPath, _foregroundPaint);
        }
      }
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // These padded minimums are used only when neither spec carries a size.
    int wf = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
    int hf = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();
    final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    // True whenever the spec carries a size (AT_MOST or EXACTLY); only UNSPECIFIED gives false.
    final boolean widthWrapContent = widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY;
    final boolean heightWrapContent = heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.EXACTLY;

    final int width;
    final int height;

    if (widthWrapContent) {
      if (heightWrapContent) {
        // When both sizes are bounded the square takes the smaller one, so 400x300 becomes
        // 300x300.
        width = Math.min(widthSize, heightSize);
        height = width;
      }
      else {
        width = widthSize;
        height = width;
      }
    }
    else if (heightWrapContent) {
      height = heightSize;
      width = height;
    } else {
      // With no bounds on either side, the square uses the larger of the padded minimum width and
      // height.
      width = Math.max(wf, hf);
      height = width;
    }

    setMeasuredDimension(width, height);
  }

  public void setPercent(float percent) {
    _percent = percent;
    invalidate();
  }

  public void setForegroundChartColor(int color) {
    _foregroundPaint.setColor(color);
    invalidate();
  }

  public void setBackgroundChartColor(int color) {
    _backgroundPaint.setColor(color);
    invalidate();
  }

  public void setShadow(final float radius, final float dx, final float dy, int color) {
    _showRadius = radius;
    // The same radius also shrinks the ring in onDraw, so a larger shadow makes a smaller ring.
    _foregroundPaint.setShadowLayer(_showRadius, dx, dy, color);
    invalidate();
  }
}
