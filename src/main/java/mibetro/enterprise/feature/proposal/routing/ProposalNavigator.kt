/*
 * Binds the proposal events to the library navigator through a FinishOk factory, the Back event
 * and an IncomingIntent constructor.
 */
package mibetro.enterprise.feature.proposal.routing

import mibetro.enterprise.library.navigation.routing.Navigator

class ProposalNavigator : Navigator<ProposalNavigationEvent>(
    finishEventFactory = { ProposalNavigationEvent.FinishOk },
    backEvent = ProposalNavigationEvent.Back,
    incomingIntentEventFactory = ProposalNavigationEvent::IncomingIntent
)
