/*
 * Hosts a single RequiredDocumentFragment configured from intent extras that the two companion
 * launchers write under private keys. showInAddMode passes mode ADD with the document id, file
 * name and local Uri. showInEditViewMode passes only the mode and the id, so fileName and
 * documentLocalUri read back as null there. The lazy properties read these extras on first use,
 * when createFragment builds the fragment.
 */
package com.mibetro.corrigonet.ui.wo.requiredoc

import android.net.Uri
import androidx.fragment.app.Fragment
import com.mibetro.common.ui.activities.SingleFragmentHostActivity
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.wo.requiredoc.RequiredDocumentFragment.Mode

class RequiredDocumentActivity : SingleFragmentHostActivity() {

    private val mode: Mode by lazy { intent.getSerializableExtra(INTENT_MODE) as Mode }

    /**
     * Falls back to 0 when the extra is absent, although both launchers set it.
     */
    private val requiredDocumentServerId: Int by lazy { intent.getIntExtra(INTENT_REQUIRED_DOCUMENT_SERVER_ID, 0) }

    private val fileName: String? by lazy { intent.getStringExtra(INTENT_FILE_NAME) }

    private val documentLocalUri: Uri? by lazy { intent.getParcelableExtra<Uri>(INTENT_DOCUMENT_LOCAL_URI) }

    override fun createFragment(): Fragment = RequiredDocumentFragment.create(mode, requiredDocumentServerId, fileName, documentLocalUri)

    companion object {
        private const val INTENT_MODE = "mode"
        private const val INTENT_REQUIRED_DOCUMENT_SERVER_ID = "requiredDocumentServerId"
        private const val INTENT_FILE_NAME = "fileName"
        private const val INTENT_DOCUMENT_LOCAL_URI = "documentLocalUri"

        fun showInAddMode(
                uiContext: MibetroUiContext, requiredDocumentServerId: Int, fileName: String, documentLocalUri: Uri) {
            val intent = uiContext.createIntent(RequiredDocumentActivity::class.java)
            intent.putExtra(INTENT_MODE, Mode.ADD)
            intent.putExtra(INTENT_REQUIRED_DOCUMENT_SERVER_ID, requiredDocumentServerId)
            intent.putExtra(INTENT_FILE_NAME, fileName)
            intent.putExtra(INTENT_DOCUMENT_LOCAL_URI, documentLocalUri)
            uiContext.startActivity(intent)
        }

        fun showInEditViewMode(
                uiContext: MibetroUiContext, requiredDocumentServerId: Int, isReadOnly: Boolean) {
            val intent = uiContext.createIntent(RequiredDocumentActivity::class.java)
            // A true isReadOnly gives VIEW and a false one gives EDIT; ADD is set only by
            // showInAddMode.
            intent.putExtra(INTENT_MODE, if (isReadOnly) Mode.VIEW else Mode.EDIT)
            intent.putExtra(INTENT_REQUIRED_DOCUMENT_SERVER_ID, requiredDocumentServerId)
            uiContext.startActivity(intent)
        }
    }
}
