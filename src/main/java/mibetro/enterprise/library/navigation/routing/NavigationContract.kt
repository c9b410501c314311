package mibetro.enterprise.library.navigation.routing

import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Immutable

@Immutable
interface NavigationContract<I, O> {
    /**
     * Builds the androidx contract used to register a result launcher.
     */
    fun createActivityContract(): ActivityResultContract<I, O>
}
