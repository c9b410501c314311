/*
 * Serializable message text plus an optional style resource that replaces the category theme when
 * the message is shown.
 */
package com.mibetro.common.ui

import androidx.annotation.StyleRes
import com.mibetro.common.localization.LS
import java.io.Serializable

data class Notification @JvmOverloads constructor(val text: LS, @StyleRes val themeResId: Int? = null) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1
    }
}
