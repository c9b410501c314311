/*
 * Hosts the attachment feature's Compose screen and routes injected navigator events and back
 * presses to it. The screen is configured from a picture-attachment helper taken from the
 * launching intent, and activity results go to that same helper.
 */
package com.mibetro.common.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import com.mibetro.common.serialization.getMibetroParcelable
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureAwareUiContext
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureUiHelper
import mibetro.enterprise.feature.attachment.routing.AttachmentNavigator
import mibetro.enterprise.feature.attachment.ui.AttachmentFeature
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class AttachmentActivity : Hilt_AttachmentActivity(true), AttachPictureAwareUiContext {

    @Inject
    lateinit var navigator: AttachmentNavigator

    /**
     * Resolved on first use; requireNotNull throws if the intent lacks the extra, and the cast
     * throws for any other type.
     */
    private val attachHelper by lazy {
        requireNotNull(intent.getMibetroParcelable("attachPictureUIHelper")) as AttachPictureUiHelper
    }

    override fun onAfterCreateImpl(savedInstanceState: Bundle?) {
        super.onAfterCreateImpl(savedInstanceState)

        navigator.handleNavigationEvents(this)

        setContent {
            // Only Exceptions go to handleTaskException; any other Throwable is rethrown.
            AttachmentFeature(
                navigator = navigator,
                hasDeleteAttachmentsPermission = attachHelper.canDeleteAttachments,
                requireAtLeastOneAttachment = attachHelper.atLeastOneAttachmentRequiredNotification != null,
                onException = { if (it is Exception) handleTaskException(it) else throw it }
            )
        }
    }

    override fun onBackPressedImpl(): Boolean {
        // Back goes to the navigator in a lifecycle-bound coroutine, and true is returned without
        // waiting for it.
        lifecycleScope.launch { navigator.back() }
        return true
    }

    override fun getAttachPictureUiHelper() = attachHelper

    override fun onActivityResultImpl(requestCode: Int, resultCode: Int, data: Intent?) {
        // attachPictureUiHelper resolves through the override above to the intent's helper.
        attachPictureUiHelper.onActivityResult(this, requestCode, resultCode, data)
    }
}
