package com.mibetro.common.localization

import android.content.Context

import mibetro.enterprise.shared.localization.presentation.model.AndroidLText
import mibetro.enterprise.shared.localization.presentation.model.FormattedResText
import mibetro.enterprise.shared.localization.presentation.model.IntegerText

import java.io.Serializable

class LsStringFormatter : mibetro.enterprise.shared.localization.presentation.StringFormatter {

    override fun formatResText(ctx: Context, formattedResText: FormattedResText): String {
        // AndroidLText arguments are resolved to strings first. Strings and LS texts pass through
        // unchanged, as LSResource takes no other type. Anything else is stringified. Null
        // formatArgs means no arguments.
        return LSResource(formattedResText.resId, *(formattedResText.formatArgs?.map {
            when {
                it is AndroidLText -> it.toStr(ctx)
                it is String || it is LS -> it as Serializable
                else -> it.toString()
            }
        }?.toTypedArray() ?: emptyArray())).toString(ctx)
    }

    /**
     * Integer formatting is delegated to LS.formatInteger and resolved against the given context.
     */
    override fun formatIntegerText(ctx: Context, integerText: IntegerText): String {
        return LS.formatInteger(integerText.integer).toString(ctx)
    }

}
