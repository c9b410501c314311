/*
 * Changes the margins and width of one wrapper view. Each setter reads the view's layout params,
 * changes one field and assigns the params back. Assigning them back makes the view request a new
 * layout, so the change appears on screen.
 */
package com.mibetro.common.ui.controls.layout.helper

import android.view.View
import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat

abstract class WrappedViewLayoutHelper(private val wrapperView: View) : AbstractLayoutHelper(wrapperView.context) {
    fun setMarginStart(marginStart: Int) {
        // Throws ClassCastException if the parent's layout params are not MarginLayoutParams, for
        // example when the view has no margin-aware parent.
        val layoutParams = wrapperView.layoutParams as ViewGroup.MarginLayoutParams
        // The compat setter sets the start margin, which follows the layout direction: it is the
        // left margin in left-to-right layouts and the right margin in right-to-left ones.
        MarginLayoutParamsCompat.setMarginStart(layoutParams, marginStart)
        wrapperView.layoutParams = layoutParams
    }

    fun setMarginEnd(marginEnd: Int) {
        val layoutParams = wrapperView.layoutParams as ViewGroup.MarginLayoutParams
        MarginLayoutParamsCompat.setMarginEnd(layoutParams, marginEnd)
        wrapperView.layoutParams = layoutParams
    }

    fun setMarginTop(marginTop: Int) {
        val layoutParams = wrapperView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = marginTop
        wrapperView.layoutParams = layoutParams
    }

    fun setMarginBottom(marginBottom: Int) {
        val layoutParams = wrapperView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = marginBottom
        wrapperView.layoutParams = layoutParams
    }

    fun setWidthMatchParent() {
        val layoutParams = wrapperView.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        wrapperView.layoutParams = layoutParams
    }

    fun setWidthWrapContent() {
        val layoutParams = wrapperView.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        wrapperView.layoutParams = layoutParams
    }

    fun setWidthMatchConstraint() {
        val layoutParams = wrapperView.layoutParams
        // ConstraintLayout reads a width of 0 as match-constraint, so the width is then set by the
        // view's constraints.
        layoutParams.width = 0
        wrapperView.layoutParams = layoutParams
    }

}
