/*
 * Returns a remembered activity-result launcher for Compose. In preview or inspection mode it
 * returns a launcher whose contract throws if used. Otherwise it gets the navigation contracts
 * through a Hilt entry point on the application context, lets the caller pick one, and registers
 * that contract's activity contract with the result callback.
 */
package mibetro.enterprise.library.navigation.routing

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import dagger.hilt.EntryPoints

@Composable
fun <I, O> rememberNavigationLauncher(
    onResult: (O) -> Unit = { /* no-op */ },
    selectContract: (NavigationContracts) -> NavigationContract<I, O>
): ManagedActivityResultLauncher<I, O> {
    return if (LocalInspectionMode.current) {
        createPreviewLauncher<I, O>()
    } else {
        val context = LocalContext.current.applicationContext
        // remember keeps the entry-point lookup to the first composition, so the contracts are
        // fetched once for this call site.
        val contracts = remember {
            val entryPoint = EntryPoints.get(context, RememberNavigationEntryPoint::class.java)
            entryPoint.provideNavigationContracts()
        }
        rememberLauncherForActivityResult<I, O>(selectContract(contracts).createActivityContract(), onResult)
    }
}

/**
 * The contract's methods throw UnsupportedOperationException, so launching from a preview fails at
 * once; results are ignored.
 */
@Composable
fun <I, O> createPreviewLauncher() = rememberLauncherForActivityResult<I, O>(
    object : ActivityResultContract<I, O>() {

        override fun createIntent(context: Context, input: I): Intent {
            throw UnsupportedOperationException()
        }

        override fun parseResult(resultCode: Int, intent: Intent?): O {
            throw UnsupportedOperationException()
        }
    }
) { /* no-op */ }
