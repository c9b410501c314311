/*
 * A navigation event that opens a URI in another app by sending an ACTION_VIEW intent through an
 * activity-result launcher. launch first checks whether any activity resolves the intent. When
 * none does, or the launch throws ActivityNotFoundException, the error callback receives the
 * exception instead.
 */
package mibetro.enterprise.library.navigation.routing

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_VIEW
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import timber.log.Timber

open class ViewUriEvent(
    private val uri: Uri,
    private val isLocalFile: Boolean,
    private val launcher: ActivityResultLauncher<Intent>,
    private val onNoActivityFoundError: (ActivityNotFoundException) -> Unit
) : NavigationEvent {

    fun launch(context: Context) {
        try {
            val intent = Intent(Intent(ACTION_VIEW, uri).apply {
                // For local files, the receiving app is granted read permission on the URI.
                if (isLocalFile) flags = flags or FLAG_GRANT_READ_URI_PERMISSION
            })
            if (intent.resolveActivity(context.packageManager) == null) {
                Timber.d("No activity found to handle uri: $uri")
                onNoActivityFoundError.invoke(ActivityNotFoundException())
            } else {
                launcher.launch(intent)
            }
        } catch (exception: ActivityNotFoundException) {
            onNoActivityFoundError.invoke(exception)
        }
    }
}
