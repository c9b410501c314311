/*
 * A Drawable that fills an oval over its bounds and draws a centred label on it. Its size comes
 * from the constructor, and alpha and colour filter are applied to both paints alike.
 */
package com.mibetro.corrigonet.ui.filters

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Round badge with the number of active filters, drawn at the start of the filters button: the
 * text is centred on an oval filled with the shape colour.
 */
class FiltersCounterDrawable(
    private val text: String,
    textColor: Int,
    textSize: Int,
    shapeColor: Int,
    private val width: Int,
    private val height: Int
) : Drawable() {

    private val shapePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = shapeColor
        style = Paint.Style.FILL
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        this.textSize = textSize.toFloat()
        textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // Fills the whole bounds, so bounds wider than they are tall give an ellipse, not a
        // circle.
        canvas.drawOval(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), b.bottom.toFloat(), shapePaint)
        // The baseline is moved down by half the text height so the digits sit in the middle.
        val baseline = b.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2
        // With ascent -30 and descent 8 the baseline sits 11 px below the centre; x is the centre
        // because textAlign is CENTER.
        canvas.drawText(text, b.exactCenterX(), baseline, textPaint)
    }

    /**
     * The intrinsic size is taken from the constructor values, not measured from the text.
     */
    override fun getIntrinsicWidth(): Int = width

    override fun getIntrinsicHeight(): Int = height

    /**
     * Both paints get the alpha so the shape and the label fade together, and invalidateSelf asks
     * the host to redraw.
     */
    override fun setAlpha(alpha: Int) {
        shapePaint.alpha = alpha
        textPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        shapePaint.colorFilter = colorFilter
        textPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * TRANSLUCENT because the corners outside the oval stay transparent.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
