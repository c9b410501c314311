/*
 * Renders one attachment as a clickable, flat card for a list. The card stacks the title, a row
 * with the type and an optional pending-upload marker, the uploader, and the description when one
 * is present. Each shown value comes from the UiAttachment through toStr(). PendingUpload supplies
 * the marker as an icon plus a localized label, which land inside the caller's Row.
 */
package mibetro.enterprise.feature.attachment.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import mibetro.asset.CeIcon
import mibetro.design.theme.CeTheme
import mibetro.enterprise.feature.attachment.presentation.list.AttachmentListState
import mibetro.enterprise.shared.localization.R

/**
 * The whole card surface is clickable; onClick defaults to a no-op, so callers that don't handle
 * taps can omit it.
 */
@Composable
fun AttachmentListItem(
    attachment: AttachmentListState.UiAttachment,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) = Card(
    modifier = modifier.clickable { onClick() },
    shape = CeTheme.shapes.small,
    elevation = 0.dp,
    backgroundColor = CeTheme.colors.surface
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = attachment.title.toStr(),
            style = CeTheme.typography.bodyDefault
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f, true) makes the type text take only the width left over, so the pending
            // marker keeps its size and a long type is cut to one ellipsized line.
            Text(
                modifier = Modifier.weight(1f, true),
                text = attachment.type.toStr(),
                style = CeTheme.typography.subheadline,
                color = CeTheme.colors.secondaryLabel,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Drawn only when pendingUpload is true; otherwise the type text fills the row.
            if (attachment.pendingUpload) PendingUpload()
        }
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = attachment.uploadedBy.toStr(),
            style = CeTheme.typography.subheadline,
            color = CeTheme.colors.secondaryLabel,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // When description is null no Text is emitted, so no extra 4dp gap is added below the
        // uploader.
        attachment.description?.let {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = it.toStr(),
                style = CeTheme.typography.footnote,
                color = CeTheme.colors.secondaryLabel,
            )
        }
    }
}

/**
 * Emits an icon and a text as siblings with no layout of their own, so they flow into whatever
 * container calls it, here the Row after the type text.
 */
@Composable
fun PendingUpload() {
    Icon(
        painter = CeIcon.AttachmentOutOfSync.painter(),
        contentDescription = null,
        modifier = Modifier
            .padding(start = 4.dp)
            .size(20.dp),
        tint = CeTheme.colors.tertiary
    )
    Text(
        text = stringResource(R.string.Attachments_Msg_PendingUpload),
        color = CeTheme.colors.tertiary,
        style = CeTheme.typography.subheadline
    )
}
