/*
 * Bridges LS texts to the AndroidLText interface and resolves nullable independent texts to
 * strings with a Context.
 */
package com.mibetro.common.localization

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import mibetro.enterprise.shared.localization.presentation.model.AndroidLText
import mibetro.enterprise.shared.localization.presentation.model.IndependentLText

fun LS.toLText(): AndroidLText {
    val LS = this
    return object : AndroidLText {
        @Composable
        override fun toStr(): String = LS.toString(LocalContext.current)

        override fun toStr(ctx: Context): String = LS.toString(ctx)
    }
}

/**
 * Only AndroidLText instances resolve; null or any other IndependentLText gives an empty string.
 */
fun IndependentLText<*>?.toStr(ctx: Context): String = (this as? AndroidLText)?.toStr(ctx) ?: ""
