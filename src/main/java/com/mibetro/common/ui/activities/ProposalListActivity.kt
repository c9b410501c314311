/*
 * Hosts the proposal feature's Compose screen and lets the injected navigator handle navigation
 * events and back presses.
 */
package com.mibetro.common.ui.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import mibetro.enterprise.feature.proposal.routing.ProposalNavigator
import mibetro.enterprise.feature.proposal.ui.ProposalFeature
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ProposalListActivity : Hilt_ProposalListActivity(true) {
    @Inject
    lateinit var navigator: ProposalNavigator

    override fun onAfterCreateImpl(savedInstanceState: Bundle?) {
        super.onAfterCreateImpl(savedInstanceState)
        navigator.handleNavigationEvents(this)

        setContent {
            ProposalFeature(navigator)
        }
    }

    override fun onBackPressedImpl(): Boolean {
        // Back runs inside lifecycleScope, so it is cancelled when the activity is destroyed; true
        // is returned without waiting for it.
        lifecycleScope.launch { navigator.back() }
        return true
    }
}
