/*
 * Draws a filled stadium shape in one color, a rectangle with a half-circle at each end, sized
 * from the bounds.
 */
package com.mibetro.common.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ObroundDrawable extends Drawable {
  private Paint _paint;

  public ObroundDrawable() {
    _paint = new Paint();
  }

  @Override
  public void draw(Canvas canvas) {
    Rect bounds = getBounds();
    float width = bounds.width();
    float height = bounds.height();

    // The radius is half the height: bounds of 100 by 40 give radius 20, a rectangle from x 20 to
    // 80, and circles centered at (20,20) and (80,20).
    float radius = height / 2;
    canvas.drawRect(radius, 0, width - radius, height, _paint);
    canvas.drawCircle(radius, radius, radius, _paint);
    canvas.drawCircle(width - radius, radius, radius, _paint);
  }

  @Override
  public void setAlpha(int alpha) {
    // unsupported
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    // unsupported
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSPARENT;
  }

  public void setColor(int color) {
    _paint.setColor(color);
    // Requests a redraw so the new color shows.
    invalidateSelf();
  }
}
