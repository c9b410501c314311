/*
 * Declares the attachment feature's navigation events and plugs them into the shared Navigator
 * base, which receives factories for the finish, back and incoming-intent events. The page event
 * carries a route path plus arguments stored under the companion keys. The outgoing events wrap
 * activity-result launchers that the caller supplies. Because the interface is sealed, handlers
 * can switch exhaustively over every attachment navigation case.
 */
package mibetro.enterprise.feature.attachment.routing

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResultLauncher
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.navigation.routing.BackEvent
import mibetro.enterprise.library.navigation.routing.FinishEvent
import mibetro.enterprise.library.navigation.routing.IncomingIntentEvent
import mibetro.enterprise.library.navigation.routing.NavigationEvent
import mibetro.enterprise.library.navigation.routing.Navigator
import mibetro.enterprise.library.navigation.routing.OutgoingForResultIntentEvent
import mibetro.enterprise.library.navigation.routing.PageEvent
import mibetro.enterprise.library.navigation.routing.RouteArguments
import mibetro.enterprise.library.navigation.routing.ViewUriEvent

/**
 * The base class is handed constructor references, so it can build Finish and IncomingIntent
 * events from a result code or intent when they occur; Back is a single shared object.
 */
class AttachmentNavigator : Navigator<AttachmentNavigator.AttachmentNavEvent>(
    finishEventFactory = AttachmentNavigator.AttachmentNavEvent::Finish,
    backEvent = AttachmentNavigator.AttachmentNavEvent.Back,
    incomingIntentEventFactory = AttachmentNavigator.AttachmentNavEvent::IncomingIntent,
) {
    sealed interface AttachmentNavEvent : NavigationEvent {
        class Finish(result: Int) : FinishEvent(result), AttachmentNavEvent
        object Back : BackEvent, AttachmentNavEvent
        class IncomingIntent(intent: Intent) : IncomingIntentEvent(intent), AttachmentNavEvent

        /**
         * The owner id is split into its local id and the name of its type enum, so the
         * destination must read both keys to rebuild the AttachmentOwnerCompositeId.
         */
        class AttachmentList(ownerId: AttachmentOwnerCompositeId) : PageEvent(
            path = "wo/list",
            routeArguments = {
                putArgument(OWNER_LOCAL_ID, ownerId.localId)
                putArgument(OWNER_TYPE, ownerId.type.name)
            },
        ), AttachmentNavEvent

        /**
         * The launcher takes Unit as input, so adding a picture needs no arguments from the
         * caller, and the result type is left unconstrained.
         */
        class AddPictureAttachment(
            launcher: ManagedActivityResultLauncher<Unit, *>,
        ) : OutgoingForResultIntentEvent<Unit>(
            input = Unit,
            launcher = launcher,
        ), AttachmentNavEvent

        /**
         * grantReadUriPermission is passed on as isLocalFile. If no activity can handle the URI,
         * the ActivityNotFoundException goes to the caller's callback.
         */
        class OpenAttachment(
            uri: Uri,
            grantReadUriPermission: Boolean,
            launcher: ActivityResultLauncher<Intent>,
            onNoActivityFoundError: (ActivityNotFoundException) -> Unit,
        ) : ViewUriEvent(
            uri = uri,
            isLocalFile = grantReadUriPermission,
            launcher = launcher,
            onNoActivityFoundError = onNoActivityFoundError,
        ), AttachmentNavEvent

        /**
         * These keys are shared by the AttachmentList event and whatever reads its route; the
         * local id uses an Int key and the type name a String key.
         */
        companion object {
            val OWNER_LOCAL_ID = RouteArguments.Key.IntKey("ownerLocalId")
            val OWNER_TYPE = RouteArguments.Key.StringKey("ownerType")
        }
    }
}
