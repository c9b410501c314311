/*
 * Provides the proposal navigator. Each call creates a new ProposalNavigator.
 */
package mibetro.enterprise.feature.proposal.di

import mibetro.enterprise.feature.proposal.routing.ProposalNavigator

internal object ProposalsActivityScopedModule {

    fun provideNavigator(): ProposalNavigator =
        ProposalNavigator()

}
