/*
 * Maps a fixed set of named icons to drawables in the asset module's R class, so composables can
 * load any of them as a Painter through painter().
 */
package mibetro.asset

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import mibetro.design.enterprise.asset.R

enum class CeIcon(val resId: Int) {

    AttachmentAdd(resId = R.drawable.ic_action_add_plus),
    AttachmentNoInfo(resId = R.drawable.ic_pic_attach_no_info),
    AttachmentOutOfSync(resId = R.drawable.ic_info_out_of_sync),
    ChevronLeft(resId = R.drawable.ic_action_chevron_left),
    ProposalApprovers(resId = R.drawable.ic_proposals_approvers),
    ProposalCurrentStep(resId = R.drawable.ic_info_current_step),
    WoDetails(resId = R.drawable.ic_wo_details);

    /**
     * Callable only from composition, since painterResource reads resources from the composition.
     */
    @Composable
    fun painter(): Painter = painterResource(id = resId)
}
