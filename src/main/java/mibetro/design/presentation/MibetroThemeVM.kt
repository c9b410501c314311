/*
 * Mirrors an injected dark-theme Boolean flow into a ThemeState StateFlow exposed through ThemeVM.
 * The state starts with dark theme off until the input flow emits, and each emitted value is
 * copied into it.
 */
package mibetro.design.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class MibetroThemeVM(
    darkThemeEnabled: StateFlow<Boolean>
) : ViewModel(), ThemeVM {

    private val _state: MutableStateFlow<ThemeState> = MutableStateFlow(
        ThemeState(false)
    )

    override val state: StateFlow<ThemeState> = _state

    init {
        // The collector runs in viewModelScope, so it stops when the ViewModel is cleared.
        darkThemeEnabled.onEach { isDark ->
            _state.update {
                it.copy(
                    darkThemeEnabled = isDark
                )
            }
        }.launchIn(viewModelScope)
    }
}
