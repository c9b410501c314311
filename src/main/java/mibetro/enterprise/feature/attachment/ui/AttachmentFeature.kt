/*
 * Hosts the attachment feature as a themed navigation graph with a single attachment list page.
 * The page gets its view model from Hilt and builds its parameters from the owner type and local
 * id passed as navigation arguments, plus the two permission flags. It then asks the view model to
 * load those parameters. Errors emitted by the view model are forwarded to onException for as long
 * as the page is shown.
 */
package mibetro.enterprise.feature.attachment.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.rememberNavController
import mibetro.design.theme.MibetroTheme
import mibetro.enterprise.feature.attachment.presentation.AttachmentParams
import mibetro.enterprise.feature.attachment.presentation.list.AttachmentListViewModel
import mibetro.enterprise.feature.attachment.routing.AttachmentNavigator
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerType
import mibetro.enterprise.library.navigation.ui.CeNavHost
import mibetro.enterprise.library.navigation.ui.pageComposable

@Composable
fun AttachmentFeature(
    navigator: AttachmentNavigator,
    hasDeleteAttachmentsPermission: Boolean = false,
    requireAtLeastOneAttachment: Boolean = false,
    onException: (Throwable) -> Unit = {},
) {
    MibetroTheme {
        val navController = rememberNavController()
        CeNavHost(
            navigator = navigator,
            navController = navController,
            builder = {
                pageComposable(
                    navigationEventTemplate = AttachmentNavigator.AttachmentNavEvent.AttachmentList(
                        ownerId = AttachmentOwnerCompositeId(
                            AttachmentOwnerType.WORK_ORDER,
                            0
                        ),
                    )
                ) {
                    val viewModel: AttachmentListViewModel = hiltViewModel()
                    // Keyed on Unit, so collection starts once when the page enters composition
                    // and is cancelled when it leaves.
                    LaunchedEffect(Unit) {
                        viewModel.error.collect { onException(it) }
                    }
                    // Keyed on the page scope, so params are built once per page rather than on
                    // every recomposition.
                    val params: AttachmentParams = remember(this) {
                        val localId = getArgument(
                            AttachmentNavigator.AttachmentNavEvent.OWNER_LOCAL_ID
                        )
                        val typeName = getArgument(
                            AttachmentNavigator.AttachmentNavEvent.OWNER_TYPE
                        )
                        // valueOf throws IllegalArgumentException if the type argument matches no
                        // AttachmentOwnerType constant.
                        AttachmentParams(
                            id = AttachmentOwnerCompositeId(
                                AttachmentOwnerType.valueOf(
                                    typeName
                                ), localId
                            ),
                            hasDeleteAttachmentsPermission = hasDeleteAttachmentsPermission,
                            requireAtLeastOneAttachment = requireAtLeastOneAttachment
                        )
                    }
                    // Reloads only when params changes, not on each recomposition.
                    LaunchedEffect(params) {
                        viewModel.load(params)
                    }
                    AttachmentListScreen(
                        navigator = navigator,
                        viewModel = viewModel
                    )
                }
            }
        )

    }
}
