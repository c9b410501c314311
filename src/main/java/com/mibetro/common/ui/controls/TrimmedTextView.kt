package com.mibetro.common.ui.controls

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class TrimmedTextView @JvmOverloads constructor (
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView (context, attrs, defStyleAttr) {

    private var staticSuffix: CharSequence = ""

    private val lastLineIndex: Int
        /**
         * Index of the last visible line, e.g. 5 lines with maxLines 3 gives 2; it is -1 when
         * there are no lines.
         */
        get () { return Math.min(lineCount, maxLines) - 1 }

    /**
     * Width reserved after the cut: ellipsis, space and suffix together.
     */
    private val suffixWidth: Float
        get () = SPACE.let {
            getTextWidth(TextUtils.concat(ELLIPSIS_NORMAL, it, staticSuffix))
        }

    /**
     * Measure width of specified piece of text.
     * @param text piece to measure.
     * @return piece of text width in pixels.
     */
    private fun getTextWidth (text: CharSequence): Float {
        return this.paint.measureText(text, 0, text.length)
    }

    /**
     * Set text that must be added to the end of another text.
     * @param value string to add.
     */
    fun setStaticSubstring (value: CharSequence) {
        this.staticSuffix = value
        // Trimming runs only in onSizeChanged, so the suffix is applied when the view's size
        // changes.
        requestLayout()
    }

    /**
     * Remove stored suffix.
     */
    fun clearStaticSubstring () {
        // Does not request layout or restore text already trimmed.
        staticSuffix = ""
    }

    /**
     * Overrides view size changing handler.
     * Cut last line to add static text.
     */
    override fun onSizeChanged (w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // We should cut text only if it is ends with static text
        if (staticSuffix.isNotEmpty() && text.endsWith(staticSuffix)) {
            // Find index of line we should to work with
            val lineEnd = layout.getLineEnd(lastLineIndex)

            // We shouldn't take action if last line fits text area
            if (lineEnd < text.length) {
                // Reached only when text continues past the last visible line.
                val lineStart = layout.getLineStart(lastLineIndex)
                val lastLine: CharSequence = text.subSequence(lineStart, lineEnd)
                // E.g. a 300 px layout with a 60 px suffix leaves 240 px for the ellipsized last
                // line.
                val availableWidth = layout.width - suffixWidth
                val ellipsized: CharSequence = TextUtils.ellipsize(lastLine, paint, availableWidth, TextUtils.TruncateAt.END)

                // The new text still ends with the suffix, so a later size change can trim it
                // again.
                setText(TextUtils.concat(textWithoutLastLine(lineStart), ellipsized, SPACE, staticSuffix))
            }
        }
    }

    private fun textWithoutLastLine (lastLineStart: Int): CharSequence {
        // When the first line is the last visible one, nothing before it is kept.
        return (if (lastLineIndex == 0) "" else text.subSequence(0, lastLineStart))
    }

    companion object {

        /** Unicode ellipsis character  */

        private val ELLIPSIS_NORMAL = "\u2026"

        private val SPACE = " "
    }
}
