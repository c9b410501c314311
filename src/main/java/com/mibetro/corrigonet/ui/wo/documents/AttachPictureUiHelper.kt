/*
 * Drives attaching pictures from the camera or from the system document picker, and saves its
 * settings to a parcel so they survive recreation. A caller must call init with an
 * AttachPictureHandler first, because the handler is lateinit and the capture, result and delete
 * paths all use it. The source actions fetch the helper from an AttachPictureAwareUiContext and
 * start either a camera capture into a new file or the document picker. With showPreview set, the
 * launch runs as a wizard step followed by AttachPictureActivity, which carries the handler.
 * Without it, onActivityResult passes the chosen URI to the handler on a background task.
 */
package com.mibetro.corrigonet.ui.wo.documents

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.MenuItem

import com.mibetro.common.MissingLocalObjectException
import com.mibetro.common.files.FileHelper
import com.mibetro.common.serialization.MibetroParcelable
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.Notification
import com.mibetro.common.ui.activities.WizardDispatchActivity
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.MenuBuilder
import com.mibetro.common.ui.core.SimpleActivityAction
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.delegatedactions.ActivityIntentWrapper
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction
import com.mibetro.common.ui.permissions.Permission
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.AttachPictureActivity

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AttachPictureUiHelper(
  private var showPreview: Boolean = true
) : MibetroParcelable {

    companion object {
        const val STATE_ATTACH_PICTURE_UI_HELPER = "attachPictureUiHelper"

        const val INTENT_IMAGE_URI = "imageUri"

        @JvmStatic
        fun getImageUri(intent: Intent): Uri? {
            return if(intent.data != null)  intent.data else (intent.getParcelableExtra(INTENT_IMAGE_URI))
        }

        @JvmStatic
        fun takePersistableUriPermission(context: Context, data: Intent?) {
            // Acts only when the result has a data URI and carries the read-grant flag; persisting
            // the grant keeps the picked document readable across restarts.
            if (data != null && data.data != null && ((data.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION) > 0)) {
                val contentResolver: ContentResolver = context.getContentResolver()

                contentResolver.takePersistableUriPermission(data.data!!, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }

        @JvmStatic
        fun hasCamera(context: Context): Boolean {
            // Any camera on the device counts, front or back.
            return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
        }
    }
  /**
   * With these defaults, a helper that was never initialised can add attachments but not delete
   * them.
   */
  private var canAddAttachments = true
  var canDeleteAttachments = false
    private set

  /**
   * When this is set, a deletion must leave at least one attachment; see
   * canDeleteAttachments(Int).
   */
  var atLeastOneAttachmentRequiredNotification : Notification? = null
    private set
  /**
   * The URI of the file reserved for the pending capture, kept across recreation so the result can
   * read it or remove it on cancel.
   */
  private var cameraImageUri: Uri? = null
  private lateinit var handler: AttachPictureHandler

  /**
   * Reads the fields in exactly the order writeToParcel writes them, so any change to one must be
   * made to the other.
   */
  private constructor(reader: ParcelReader) : this(true) {
    handler = reader.readMibetroParcelable() as AttachPictureHandler
    cameraImageUri = reader.readParcelable() as Uri?
    canDeleteAttachments = reader.readBool()
    canAddAttachments = reader.readBool()
    showPreview = reader.readBool()
    atLeastOneAttachmentRequiredNotification = reader.readSerializable() as Notification?
  }

  override fun writeToParcel(writer: ParcelWriter) {
    // Writes null when init was never called, so parceling does not touch the uninitialised
    // lateinit handler.
    writer.writeMibetroParcelable(if (this::handler.isInitialized) handler else null)
    writer.writeParcelable(cameraImageUri, 0)
    writer.writeBool(canDeleteAttachments)
    writer.writeBool(canAddAttachments)
    writer.writeBool(showPreview)
    writer.writeSerializable(atLeastOneAttachmentRequiredNotification)
  }

  @JvmOverloads
  fun init(
    handler: AttachPictureHandler, canDeleteAttachments: Boolean = false,
    canAddAttachments: Boolean = true, atLeastOneAttachmentRequiredNotification : Notification? = null) {

      this.handler = handler
      // Copies this helper's preview setting into the handler so both agree on whether a preview
      // step follows.
      this.handler.isShowPreview = showPreview
      this.canAddAttachments = canAddAttachments
      this.canDeleteAttachments = canDeleteAttachments
      this.atLeastOneAttachmentRequiredNotification = atLeastOneAttachmentRequiredNotification
  }

    fun canAddAttachments(): Boolean {
        return canAddAttachments
    }

    fun canDeleteAttachments(attachmentCount: Int): Boolean {
        // For example, with a required-attachment notification set, a count of 1 returns false and
        // a count of 2 returns true. Without the notification, only the canDeleteAttachments flag
        // decides.
        return canDeleteAttachments && (atLeastOneAttachmentRequiredNotification == null || attachmentCount > 1)
    }

  fun addSubMenu(menuBuilder: MenuBuilder, iconId: Int, showAsAction: Boolean): MenuItem {
    // The item always opens the picture source list through showSelectPictureScreenOrAction.
    return menuBuilder.add<MibetroUiContext>(2131822013, iconId, showAsAction,
            { activity: MibetroUiContext -> showSelectPictureScreenOrAction(activity) })
  }

  private fun onAddPictureFromCamera(activity: MibetroUiContext) {
      // Wraps the capture in an action that carries this helper and passes it, together with the
      // camera permission, to the UI context's permission check.
      activity.checkRequestPermissionForAction(Permission.CAMERA, AddPictureFromCamera(this))
  }

    private fun onAddPictureFromCameraImpl(activity: MibetroUiContext) {
        // Names the file from the current time to the second. Locale.US and Locale.ROOT keep the
        // digits unlocalised, and two captures in the same second get the same name.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val photoFileName = String.format(Locale.ROOT, "IMG_%s.jpg", timeStamp)
        val photoFile = FileHelper.getPicturesDirectory().getFile(photoFileName)

        val delegatedAction = ShowCameraDelegatedUiAction(photoFile)
        // Stored before the camera starts so onActivityResult can find the captured image, or
        // delete it if the capture is cancelled.
        cameraImageUri = FileHelper.getUriForFile(activity.wrappedContext, photoFile)
        if (showPreview) {
            // With preview on, the camera is the wizard's first step, and AttachPictureActivity
            // then receives both the handler and the image URI through this intent.
            val imageUriIntent = activity.createIntent(
                AttachPictureActivity::class.java
            )
            IntentHelper.putExtra(imageUriIntent, "attachHandler", handler)
            imageUriIntent.putExtra(INTENT_IMAGE_URI, cameraImageUri)

            WizardDispatchActivity.startWizard(activity, delegatedAction,
                ActivityIntentWrapper(imageUriIntent, AttachPictureActivity.REQUEST_CODE_GET_CAMERA_IMAGE))
        }
        else {
            delegatedAction.showUI(activity)
        }
    }

    /**
     * A parcelable permission callback that writes the helper along with itself, so the capture
     * still reaches the same helper state after parceling.
     */
    class AddPictureFromCamera : SimpleActivityAction<MibetroUiContext> {
        private val _helper: AttachPictureUiHelper

        constructor(helper: AttachPictureUiHelper) : super() {
            _helper = helper
        }

        constructor(reader: ParcelReader) : super(reader) {
            _helper = reader.readMibetroParcelable() as AttachPictureUiHelper
        }

        override fun writeToParcel(dest: ParcelWriter) {
            super.writeToParcel(dest)
            dest.writeMibetroParcelable(_helper)
        }

        override fun onAction(activity: MibetroUiContext) {
            _helper.onAddPictureFromCameraImpl(activity)
        }
    }

    private fun onAddPictureFromGallery(activity: MibetroUiContext) {
        // The picker is not started unless external storage is mounted; the user sees a warning
        // instead.
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
            activity.warning(R.string.workorder_attachPicture_externalStorageMounted)
            return
        }

        val delegatedAction = ShowDocumentsDelegatedUiAction()


        if (showPreview) {
            val imageUriIntent = activity.createIntent(
                AttachPictureActivity::class.java
            )
            // No image URI extra is added here, because the picked URI arrives as the result
            // intent's data, which getImageUri checks first.
            IntentHelper.putExtra(imageUriIntent, "attachHandler", handler)
            WizardDispatchActivity.startWizard(activity, delegatedAction,
                ActivityIntentWrapper(imageUriIntent, AttachPictureActivity.REQUEST_CODE_GET_GALLERY_IMAGE))
        }
        else {
            delegatedAction.showUI(activity)
        }
    }

  fun onActivityResult(uiContext: MibetroUiContext, requestCode: Int,
                       resultCode: Int, data: Intent?) {
    val context = uiContext.wrappedContext

    // Only the two request codes this helper starts are handled; all others are ignored.
    if (requestCode == AttachPictureActivity.REQUEST_CODE_GET_CAMERA_IMAGE ||
            requestCode == AttachPictureActivity.REQUEST_CODE_GET_GALLERY_IMAGE) {

        // With preview on, a successful result is not processed here.
        if (!showPreview && resultCode == Activity.RESULT_OK) {
            takePersistableUriPermission(context, data)

            uiContext.scheduleDelayedTaskFromOnOkResult(object : DelegatedUIActionAsyncTask() {
                override fun makeBackgroundJob(loadingContext: DataSourceLoadingContext): DelegatedUIAction<MibetroUiContext> {
                    // The camera path uses the stored file URI because the capture wrote to
                    // EXTRA_OUTPUT. The picker path reads the URI from the result data, which must
                    // be non-null or requireNotNull throws.
                    val imageUri = if (requestCode == AttachPictureActivity.REQUEST_CODE_GET_CAMERA_IMAGE)
                        cameraImageUri else getImageUri(requireNotNull(data))
                    // Builds the attachment from the URI using the handler's default comment for
                    // this loading context.
                    return handler.handlePicture(this.context, handler.getDefaultComment(loadingContext), imageUri)
                }
            })

        } else if (requestCode == AttachPictureActivity.REQUEST_CODE_GET_CAMERA_IMAGE && resultCode != Activity.RESULT_OK &&
                cameraImageUri != null) {
            // The capture was cancelled, so the reserved image entry is removed.
            context.contentResolver.delete(cameraImageUri!!, null, null)
            // Cleared so a later result or cancel does not reuse the removed entry.
            cameraImageUri = null
        }
    }
  }

  @Throws(MissingLocalObjectException::class)
  fun onDeleteAttachment(context: MibetroContext, serverId: Int, deleteMessage: LegacyDeleteAttachmentMessage) {
    // Delegates entirely to the handler, so init must have run first; MissingLocalObjectException
    // passes through to the caller.
    handler.onDeleteAttachment(context, serverId, deleteMessage)
  }

    fun <UiContextT: MibetroUiContext> showSelectPictureScreenOrAction(activity: UiContextT) {
            // Always opens the source list in GENERIC mode, whatever UI context type the caller
            // passes.
            AttachPictureSourceListActivity.show(activity, AttachPictureSourceListActivity.Mode.GENERIC)

    }

  class ShowCameraAction : SimpleActivityAction<MibetroUiContext> {
    constructor() : super()

    constructor(reader: ParcelReader) : super(reader)

    override fun onAction(activity: MibetroUiContext) {
      // The activity must implement AttachPictureAwareUiContext or the cast throws
      // ClassCastException. Because the helper is fetched from the activity rather than stored,
      // this action has no state of its own to parcel.
      val helper = (activity as AttachPictureAwareUiContext).attachPictureUiHelper
      helper.onAddPictureFromCamera(activity)
    }
  }

  class ShowDocumentsAction : SimpleActivityAction<MibetroUiContext> {
    constructor() : super()

    constructor(reader: ParcelReader) : super(reader)

    override fun onAction(activity: MibetroUiContext) {
      val helper = (activity as AttachPictureAwareUiContext).attachPictureUiHelper
      helper.onAddPictureFromGallery(activity)
    }
  }

  class ShowCameraDelegatedUiAction : SimpleDelegatedUIAction<MibetroUiContext> {
    /**
     * Kept as a File so the content URI can be rebuilt from whichever context runs showUI.
     */
    private val _file: File

    constructor(file: File) : super() {
      _file = file
    }

    constructor(reader: ParcelReader) : super(reader) {
      _file = reader.readSerializable() as File
    }

    override fun writeToParcel(writer: ParcelWriter) {
      super.writeToParcel(writer)
      writer.writeSerializable(_file)
    }

      override fun showUI(activity: MibetroUiContext) {
          val context = activity.wrappedContext
          // Rebuilds the same URI that onAddPictureFromCameraImpl stored in cameraImageUri, since
          // both derive from this file.
          val imageUri = FileHelper.getUriForFile(context, _file)
          // Setup an intent to capture images and store in imageUri
          val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
          intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
          intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
          // The read and write grants let the camera app write into this app's file URI.
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

          activity.startActivityForResult(intent, AttachPictureActivity.REQUEST_CODE_GET_CAMERA_IMAGE)
      }

  }

  class ShowDocumentsDelegatedUiAction : SimpleDelegatedUIAction<MibetroUiContext> {
    constructor() : super()

    constructor(reader: ParcelReader) : super(reader)

    override fun showUI(activity: MibetroUiContext) {
      // Opens the system document picker limited to local, openable images.
      val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "image/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The persistable flag is what lets takePersistableUriPermission keep access after the
        // result arrives.
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)

        // onActivityResult matches this request code to recognise the picker path.
        activity.startActivityForResult(intent, AttachPictureActivity.REQUEST_CODE_GET_GALLERY_IMAGE)
    }
  }


}
