/*
 * Exposes the dark theme feature flag as a StateFlow by invoking the flag observation service with
 * the EnableDarkTheme flag.
 */
package com.mibetro.di

import com.mibetro.common.featureflags.EnableDarkTheme

import mibetro.enterprise.library.featureflags.domain.ObserveFeatureFlagService

import kotlinx.coroutines.flow.StateFlow

object DesignModule {

    fun provideDarkThemeState(
        observeFeatureFlagService: ObserveFeatureFlagService,
    ): StateFlow<Boolean> {
        return observeFeatureFlagService(EnableDarkTheme)
    }

}
