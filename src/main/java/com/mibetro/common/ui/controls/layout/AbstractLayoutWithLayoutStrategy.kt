/*
 * Base for constraint layouts whose label and value arrangement is handed to a
 * LabelValueLayoutStrategy. Every constructor runs the same build sequence, and subclasses supply
 * inflation, view lookup, strategy setup and final initialisation through abstract hooks.
 */
package com.mibetro.common.ui.controls.layout

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.controls.layout.spacing.LabelValueLayoutStrategy

abstract class AbstractLayoutWithLayoutStrategy : ConstraintLayout {

    constructor(context: Context) :
            super(context) {
        buildView()
    }

    constructor(context: Context, attrs: AttributeSet?) :
            super(context, attrs) {
        buildView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        buildView()
    }

    /**
     * The order matters: views are inflated before bindViews looks them up, bound before the
     * default strategy is filled with them, and initViews runs last. This runs inside the
     * superclass constructor, so any subclass property with an initialiser would be reassigned
     * after these hooks set it.
     */
    private fun buildView() {
        val inflater = LayoutInflaterWrapper.getInstance(this)
        createViews(inflater)
        bindViews()
        setLayoutStrategy(createDefaultLayoutStrategy())
        initViews()
    }

    abstract fun createViews(inflater: LayoutInflaterWrapper)

    abstract fun bindViews()

    abstract fun initViews()

    abstract fun createDefaultLayoutStrategy(): LabelValueLayoutStrategy

    abstract fun fillLayoutStrategy(layoutStrategy: LabelValueLayoutStrategy)

    abstract fun setLayoutStrategyImpl(layoutStrategy: LabelValueLayoutStrategy)

    /**
     * Also callable after construction to replace the strategy. The subclass first hands the
     * strategy its helpers, then stores it, and only then is init called, so init sees the helpers
     * in place.
     */
    fun setLayoutStrategy(layoutStrategy: LabelValueLayoutStrategy) {
        fillLayoutStrategy(layoutStrategy)
        setLayoutStrategyImpl(layoutStrategy)
        layoutStrategy.init()
    }

}
