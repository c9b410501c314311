/*
 * Defines the closed set of proposal navigation events: list and detail pages, back, an incoming
 * intent, and finish. Each event also extends the library's matching base event.
 */
package mibetro.enterprise.feature.proposal.routing

import android.content.Intent
import mibetro.enterprise.library.navigation.routing.BackEvent
import mibetro.enterprise.library.navigation.routing.FinishEvent
import mibetro.enterprise.library.navigation.routing.IncomingIntentEvent
import mibetro.enterprise.library.navigation.routing.NavigationEvent
import mibetro.enterprise.library.navigation.routing.PageEvent
import mibetro.enterprise.library.navigation.routing.RouteArguments

sealed interface ProposalNavigationEvent : NavigationEvent {
    object List : PageEvent("list"), ProposalNavigationEvent

    class Detail(val proposalId: Int = 0) :
        PageEvent("detail", {
            putArgument(PROPOSAL_ID, proposalId)
        }), ProposalNavigationEvent {

        companion object {
            val PROPOSAL_ID = RouteArguments.Key.IntKey("proposalId")
        }
    }

    object Back : BackEvent, ProposalNavigationEvent

    class IncomingIntent(intent: Intent) : IncomingIntentEvent(intent), ProposalNavigationEvent

    object FinishOk : FinishEvent(-1), ProposalNavigationEvent
}
