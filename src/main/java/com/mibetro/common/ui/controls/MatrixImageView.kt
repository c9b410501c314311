/*
 * An image view locked to matrix scaling that hands image placement to a pluggable controller,
 * which recomputes the image matrix each time the view's size changes. The scale type is forced to
 * MATRIX in the init block and any other value is rejected, so the matrix set by the controller is
 * what positions the drawable. The companion supplies one controller, which pins the drawable
 * unscaled to the bottom edge on the end side.
 */
package com.mibetro.common.ui.controls

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class MatrixImageView : AppCompatImageView {

    init {
        setScaleType(ScaleType.MATRIX)
    }

    private var _matrixController: MatrixController? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @Throws(IllegalArgumentException::class)
    override final fun setScaleType(scaleType: ScaleType) {
        // Any other scale type throws, because the view only places its image through the matrix.
        if (scaleType != ScaleType.MATRIX) {
            throw IllegalArgumentException("The only valid value for the \"scaleType\" parameter is ScaleType.MATRIX.")
        } else {
            super.setScaleType(scaleType)
        }
    }

    fun setMatrixController(matrixController: MatrixController) {
        _matrixController = matrixController
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The controller is optional; without one, nothing repositions the image after a resize.
        _matrixController?.onSizeChanged(this, w, h)
    }

    interface MatrixController {
        fun onSizeChanged(imageView: MatrixImageView, viewWidth: Int, viewHeight: Int)
    }

    companion object {

        val END_BOTTOM_NO_SCALE_MATRIX_CONTROLLER: MatrixController = object : MatrixController {
            override fun onSizeChanged(imageView: MatrixImageView, viewWidth: Int, viewHeight: Int) {
                val matrix = Matrix()
                val isRtl = imageView.layoutDirection == View.LAYOUT_DIRECTION_RTL
                val drawable = imageView.drawable
                // In a 300px-wide view with a 100px drawable, LTR gives xOffset 200, so the image
                // sits at the right edge; in RTL the offset stays 0, which is the left edge.
                val xOffset = if (isRtl) 0 else imageView.width - drawable.intrinsicWidth
                val yOffset = imageView.height - drawable.intrinsicHeight
                matrix.setTranslate(xOffset.toFloat(), yOffset.toFloat())
                imageView.imageMatrix = matrix
            }
        }
    }
}
