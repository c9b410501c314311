/*
 * Feature flag for the system-driven dark theme, off by default.
 */
package com.mibetro.common.featureflags

import mibetro.enterprise.library.featureflags.domain.entity.FeatureFlag

object EnableDarkTheme : FeatureFlag(
  "android-enable-system-driven-dark-theme",
  false
)
