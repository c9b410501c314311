/*
 * Feature flag for proposal detail in options, off by default.
 */
package com.mibetro.common.featureflags

import mibetro.enterprise.library.featureflags.domain.entity.FeatureFlag

object ProposalDetailOptions : FeatureFlag(
  "android-show-proposal-detail-in-options",
  false
)
