package mibetro.enterprise.feature.proposal.routing

import mibetro.enterprise.library.navigation.routing.Navigator

/**
 * Plugs this feature's own FinishOk, Back and IncomingIntent events into the shared Navigator.
 */
class ProposalNavigator : Navigator<ProposalNavigationEvent>(
    getFinishOkIntentEvent = { ProposalNavigationEvent.FinishOk },
    backEvent = ProposalNavigationEvent.Back,
    getIncomingIntentEvent = { ProposalNavigationEvent.IncomingIntent }
)
