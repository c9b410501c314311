/*
 * Provides the activity result contract for choosing a picture source: launching it opens
 * AttachPictureSourceListActivity in GENERIC mode, and the result is the returned Intent
 * unchanged.
 */
package com.mibetro.navigation

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.mibetro.corrigonet.ui.wo.documents.AttachPictureSourceListActivity

import mibetro.enterprise.library.navigation.routing.SelectPictureSourceContract

internal class SelectSourceContractImpl : SelectPictureSourceContract {
    /**
     * Each call creates a new anonymous contract object.
     */
    override fun createActivityContract(): ActivityResultContract<Unit, Intent?> = object : ActivityResultContract<Unit, Intent?>() {
        override fun createIntent(context: Context, input: Unit): Intent =
            AttachPictureSourceListActivity.createIntent(
                context,
                AttachPictureSourceListActivity.Mode.GENERIC,
            )
        // The result code is ignored: the caller gets the returned Intent, or null, whatever the
        // outcome.
        override fun parseResult(resultCode: Int, intent: Intent?): Intent? = intent
    }
}
