/*
 * Holds a fixed in-memory list of three proposals in a state flow for the list screen. A click on
 * a proposal becomes a Detail navigation event carrying that proposal's id, sent through the
 * injected navigator.
 */
package mibetro.enterprise.feature.proposal.presentation.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import mibetro.enterprise.feature.proposal.routing.ProposalNavigationEvent
import mibetro.enterprise.feature.proposal.routing.ProposalNavigator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ProposalsViewModel(
    private val navigator: ProposalNavigator
) : ViewModel() {

    private val _proposals =
        MutableStateFlow(
            listOf(
                Proposal(1, "Lorem ipsum"),
                Proposal(2, "Dolor sit amet"),
                Proposal(3, "Consectetur adipisici elit")
            )
        )

    val proposals: StateFlow<List<Proposal>>
        get() = _proposals

    fun onClick(proposal: Proposal) {
        // Launching in viewModelScope ties the navigation call to this view model, so it is
        // cancelled if the view model is cleared first.
        viewModelScope.launch {
            navigator.navigateTo(ProposalNavigationEvent.Detail(proposal.id))
        }
    }

    data class Proposal(val id: Int, val title: String)
}
