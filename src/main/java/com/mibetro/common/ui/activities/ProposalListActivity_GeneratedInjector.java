/*
 * Entry point that fills a ProposalListActivity's injected members.
 */
package com.mibetro.common.ui.activities;

public interface ProposalListActivity_GeneratedInjector {
  void injectProposalListActivity(ProposalListActivity proposalListActivity);
}
