/*
 * Loads one proposal and publishes the screen state as a flow. load starts a coroutine in the view
 * model's scope that waits, calls the fetch use case, then maps success to a Loaded detail and any
 * failure to Error.
 */
package mibetro.enterprise.feature.proposal.presentation.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import mibetro.enterprise.feature.proposal.domain.FetchDetailUseCase
import mibetro.enterprise.library.result.domain.entity.CallResult

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ProposalDetailViewModel(
    private val fetchDetail: FetchDetailUseCase
) : ViewModel() {

    val screenState = MutableStateFlow<ProposalDetailState>(ProposalDetailState.InitialLoading)
    fun load(proposalId: Int) {
        viewModelScope.launch {
            // Keeps the state at InitialLoading for at least 2.5 seconds before fetching.
            delay(2500)
            screenState.value = when (val result = fetchDetail(proposalId)) {
                is CallResult.Success -> ProposalDetailState.Loaded(result.data.mapToProposalDetail())
                is CallResult.Failure -> ProposalDetailState.Error
            }
        }
    }


    fun buttonClicked() {
    }

    companion object
}
