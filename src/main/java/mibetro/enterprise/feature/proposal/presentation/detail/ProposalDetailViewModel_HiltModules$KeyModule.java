/*
 * Returns the fully qualified ProposalDetailViewModel class name as a fixed string, with no state
 * or inputs.
 */
package mibetro.enterprise.feature.proposal.presentation.detail;

public final class ProposalDetailViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "mibetro.enterprise.feature.proposal.presentation.detail.ProposalDetailViewModel";
  }
}
