/*
 * Lays out a ring chart with a single-line value text centred in it and a description text, and
 * sizes both texts to fit the ring. onMeasure first measures the children to learn the chart's
 * diameter. It then binary-searches the largest font size for the value and, from the value's real
 * height, for the description, with each size checked by a tester that measures the text using a
 * shared scratch Paint. It then measures again so the children pick up the new sizes. The
 * description sits either under the value inside the ring or under the chart, set in code or by an
 * XML attribute.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetro.common.Tools;
import com.mibetro.common.utils.UniqueIdGenerator;
import com.mibetro.enterprise.R;

public class ChartLayout extends RelativeLayout
{
  /**
   * Lower bound of both font-size searches, converted to pixels with dp2px in onMeasure.
   */
  private static final int MIN_FONT_SIZE_SP = 12;
  /**
   * These are fractions of the inner height that cap the text heights; with a 300px diameter and
   * no padding the value gets 66px and the description 26px.
   */
  private static final float VALUE_MAX_HEIGHT_PERCENT = 0.22F;
  private static final float DESCRIPTION_MAX_HEIGHT_PERCENT = 0.088F;

  /**
   * These are scratch objects reused by every size test and measure pass, so measuring allocates
   * nothing new.
   */
  private Paint _testPaint;
  private RectF _testTextRect;
  private RectF _availableSpaceRect;

  private ChartView _chartView;
  private TextView _valueView;
  private RelativeLayout.LayoutParams _valueViewLayoutParams;

  private TextView _descriptionView;
  private RelativeLayout.LayoutParams _descriptionViewLayoutParams;
  /**
   * True puts the description below the value inside the ring; false puts it below the chart with
   * an extra top margin.
   */
  private boolean _showDescriptionInside;

  public ChartLayout(Context context) {
    super(context);
    init(context);
  }

  public ChartLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
    parseXmlAttributes(attrs);
  }

  public ChartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
    parseXmlAttributes(attrs);
  }

  public ChartLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
    parseXmlAttributes(attrs);
  }

  private void init(Context context) {
    LayoutParams chartViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    chartViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    _chartView = new ChartView(context);
    _chartView.setLayoutParams(chartViewLayoutParams);
    _chartView.setBackgroundChartColor(R.color.chartBackground);

    final Resources resources = context.getResources();
    final float radius = resources.getDimension(R.dimen.chart_shadow_radius);
    final float offsetX = resources.getDimension(R.dimen.chart_shadow_offset_x);
    final float offsetY = resources.getDimension(R.dimen.chart_shadow_offset_y);
    final int chartShadowColor = resources.getColor(R.color.chartShadow);
    _chartView.setShadow(radius, offsetX, offsetY, chartShadowColor);

    // The chart and value views get ids so the RelativeLayout BELOW rules built in
    // setShowDescriptionInside can reference them.
    _chartView.setId(UniqueIdGenerator.generateNextGlobalId());

    _valueViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    _valueViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    _valueView = FieldFactory.getNativeTextView(this);
    _valueView.setLayoutParams(_valueViewLayoutParams);
    _valueView.setGravity(Gravity.CENTER);
    _valueView.setSingleLine(true);
    _valueView.setMaxLines(1);
    _valueView.setEllipsize(TextUtils.TruncateAt.END);
    _valueView.setId(UniqueIdGenerator.generateNextGlobalId());

    _descriptionView = FieldFactory.getNativeTextView(this);
    _descriptionView.setSingleLine(true);
    _descriptionView.setMaxLines(1);
    _descriptionView.setTextColor(context.getResources().getColor(R.color.textColorLightGrey));
    // This must run after both the chart and value views have their ids, since the layout rule
    // uses one of them.
    setShowDescriptionInside(true);

    addView(_chartView);
    addView(_valueView);
    addView(_descriptionView);

    _testPaint = new Paint();
    _testTextRect = new RectF();
    _availableSpaceRect = new RectF();
  }

  private void parseXmlAttributes(AttributeSet attrs) {
    // Only showDescriptionInside is read here, and it defaults to true.
    TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ChartLayout);
    final int attrsCount = typedArray.getIndexCount();
    for (int i = 0; i < attrsCount; i++) {
      final int attr = typedArray.getIndex(i);
      if (attr == R.styleable.ChartLayout_showDescriptionInside) {
        setShowDescriptionInside(typedArray.getBoolean(attr, true));
      }
    }
    typedArray.recycle();
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The first pass exists only to get the chart's measured width, which is used as the ring
    // diameter.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    final int diameter = _chartView.getMeasuredWidth();
    // The margin is 5% of the diameter; for a 300px diameter with no padding it is 15, leaving a
    // width of 300 - 60 = 240 for the value text.
    final int margin = (int)(diameter * 0.05F);

    final int width = diameter - getPaddingLeft() - getPaddingRight() - 4 * margin;
    // The height also starts from the diameter because the chart measures itself square.
    final int height = (int)(diameter - getPaddingTop() - getPaddingBottom());

    final int valueViewHeight = (int) (height * VALUE_MAX_HEIGHT_PERCENT);
    final int descriptionViewHeight = (int) (height * DESCRIPTION_MAX_HEIGHT_PERCENT);

    final int minFontSizePx = Tools.dp2px(getContext(), MIN_FONT_SIZE_SP);

    _availableSpaceRect.set(0, 0, width, valueViewHeight);
    // The search covers minFontSizePx up to valueViewHeight - 1 px, and the result is converted
    // back to sp for setTextSize.
    final int maxValueViewSize = binarySearch(minFontSizePx, valueViewHeight, createSizeTester(_valueView), _availableSpaceRect);
    _valueView.setTextSize(Tools.px2sp(getContext(), maxValueViewSize));
    // Measuring with UNSPECIFIED specs gives the value line's natural height at its new size,
    // which positions the description below it.
    _valueView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                       MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

    final int valueViewSpace = _valueView.getMeasuredHeight();
    // This is the chord width of the ring at distance d = valueViewSpace/2 +
    // descriptionViewHeight/2 from the centre, 2·√(r² − d²), with integer halves. For r = 150, a
    // value of 80 and a description of 26, d = 53 and the width is about 280. If d exceeds r the
    // root is NaN, which the int cast turns into 0.
    final int descriptionWidth = (int) (2 * Math.sqrt(Math.pow(diameter / 2, 2) - Math.pow(valueViewSpace / 2 + descriptionViewHeight / 2, 2)));
    // Inside the ring, two margins are removed; continuing the example, 280 - 30 = 250px is
    // available for the description.
    final int realDescriptionWidth = _showDescriptionInside ? descriptionWidth - margin * 2 : descriptionWidth;
    _availableSpaceRect.set(0, 0, realDescriptionWidth, descriptionViewHeight);
    final int bestDescriptionViewSize = binarySearch(minFontSizePx, descriptionViewHeight, createSizeTester(_descriptionView), _availableSpaceRect);
    _descriptionView.setTextSize(Tools.px2sp(getContext(), bestDescriptionViewSize));

    // Measuring again makes the children and this layout use the text sizes just chosen.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Returns the largest size in [start, end - 1] that the tester accepts. A fit records lo and
   * searches higher, and a miss searches lower and records the new hi. Example: with start 10, end
   * 14 and sizes up to 11 fitting, mid 11 fits, mid 12 misses, and the result is 11. If even start
   * misses, the result ends up as start - 1. If end <= start, start is returned untested.
   */
  private static int binarySearch(final int start, final int end, final SizeTester sizeTester, final RectF availableSpace) {
    int lastBest = start;
    int lo = start;
    int hi = end - 1;
    int mid;
    while (lo <= hi) {
      mid = (lo + hi) >>> 1;
      final int midValCmp = sizeTester.onTestSize(mid, availableSpace);
      if (midValCmp < 0) {
        lastBest = lo;
        lo = mid + 1;
      }
      else if (midValCmp > 0) {
        hi = mid - 1;
        lastBest = hi;
      }
      else {
        return mid;
      }
    }
    return lastBest;
  }

  /**
   * Each test copies the view's current paint, applies the suggested size and builds a rect of
   * line height by text width. It returns -1 if that rect lies within the available space and 1
   * otherwise, so it never returns 0.
   */
  private SizeTester createSizeTester(final TextView textView) {
    return new SizeTester() {
      @Override
      public int onTestSize(final int suggestedSize, final RectF availableSpace) {
        _testPaint.set(textView.getPaint());
        _testPaint.setTextSize(suggestedSize);
        final String text = textView.getText().toString();
        _testTextRect.bottom = _testPaint.getFontSpacing();
        _testTextRect.right = _testPaint.measureText(text);
        // Anchoring at the origin makes contains compare only width and height against the space,
        // which also starts at 0,0.
        _testTextRect.offsetTo(0, 0);
        if (availableSpace.contains(_testTextRect)) return -1;
        else return 1;
      }
    };
  }

  public void setChartColor(int colorRes) {
    // The int becomes the foreground paint colour directly, so it must be a colour value.
    _chartView.setForegroundChartColor(colorRes);
  }

  public void setValueColor(int colorRes) {
    // The int goes to TextView.setTextColor, which takes a colour value rather than a resource id.
    _valueView.setTextColor(colorRes);
  }

  public void setValue(CharSequence value) {
    _valueView.setText(value);
  }

  public void setDescription(CharSequence description) {
    _descriptionView.setText(description);
  }

  public void setPercent(float percent) {
    _chartView.setPercent(percent);
  }

  public void setShowDescriptionInside(boolean showDescriptionInside) {
    _showDescriptionInside = showDescriptionInside;
    // Fresh params replace any earlier rules, so toggling the setting never leaves a stale BELOW
    // rule or margin behind.
    _descriptionViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    _descriptionViewLayoutParams.addRule(RelativeLayout.BELOW, (showDescriptionInside ? _valueView : _chartView).getId());
    _descriptionViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    if (!showDescriptionInside) {
      _descriptionViewLayoutParams.topMargin = (int)getContext().getResources().getDimension(R.dimen.asset_details_container_padding);
    }
    _descriptionView.setLayoutParams(_descriptionViewLayoutParams);
  }

  /**
   * A negative result means the text fits and a positive one means it is too big. Zero would mean
   * an exact match and ends binarySearch early.
   */
  public interface SizeTester {
    int onTestSize(final int suggestedSize, final RectF availableSpace);
  }
}
