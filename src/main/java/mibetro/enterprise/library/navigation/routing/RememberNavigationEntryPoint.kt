/*
 * Hilt entry point installed in the activity component, so code in the activity scope can reach
 * the NavigationContracts binding.
 */
package mibetro.enterprise.library.navigation.routing

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

@EntryPoint
@InstallIn(ActivityComponent::class)
interface RememberNavigationEntryPoint {
    fun provideNavigationContracts(): NavigationContracts
}
