/*
 * Builds and fills the work-order number field: the number text, the due-date and flag icons, and
 * four offline-status icons. createFieldView inflates the layout and aligns it by half-row side.
 * fillFieldView looks the views up inside the item view and sets their text and visibility from
 * the item data. It also uses two overridable hooks, getDueDateHighlight and getOfflineIcons,
 * whose base versions return defaults.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.ui.wo.sla.BaseSlaDateColorHelper;
import com.mibetro.enterprise.R;

import mibetro.enterprise.shared.wo.offline.presentation.WoListItemOfflineIcons;

public class BaseWoNumberWoListFieldHelper<WoListItemDataT extends BaseWoListItemData> extends BaseWoListFieldHelper<WoListItemDataT> {

    @Override
    public View createFieldView(
            BaseContext context, WoListFieldLayoutType fieldLayoutType, LayoutInflaterWrapper inflaterWrapper,
            ViewGroup fieldContainer, WoListUiStateType WoListUiStateType
    ) {
        LinearLayout fieldView = (LinearLayout) inflaterWrapper.inflate(R.layout.wo_list_field_wo_number, fieldContainer, false);
        setHalfRowFieldViewGravity(fieldView, fieldLayoutType);
        return fieldView;
    }

    @Override
    public void fillFieldView(
            BaseContext context, ViewGroup fieldContainer, WoListItemDataT woListItemData, WoListUiStateType WoListUiStateType
    ) {
        // Views are found by id within the container passed in, so the first matching view in that
        // subtree is the one that gets updated.
        TextView woNumberView = (TextView) fieldContainer.findViewById(R.id.wo_list_field_wo_number_value);
        ImageView overdueIcon = (ImageView) fieldContainer.findViewById(R.id.wo_list_field_wo_number_overdue_icon);
        ImageView deadlineIcon = (ImageView) fieldContainer.findViewById(R.id.wo_list_field_wo_number_deadline_icon);
        ImageView flaggedIcon = (ImageView) fieldContainer.findViewById(R.id.wo_list_field_wo_number_flagged_icon);
        ImageView availableOfflineIcon = (ImageView) fieldContainer.findViewById(R.id.wo_list_field_wo_number_available_offline_icon);
        ImageView lockedAndDownloadedForOfflineIcon =
                (ImageView) fieldContainer.findViewById(R.id.wo_list_field_wo_number_locked_and_downloaded_for_offline_icon);
        ImageView syncingOfflineDataIcon = (ImageView) fieldContainer.findViewById(R.id.wo_list_field_wo_number_syncing_offline_data_icon);
        ImageView lockedForOfflineByAnotherUserIcon =
                (ImageView) fieldContainer.findViewById(R.id.wo_list_field_wo_number_locked_for_offline_by_another_user_icon);

        // When the priority field is part of the current view mode, the number is shown as is.
        // Otherwise the text comes from StringTools.getEmergencyText, which is given the emergency
        // flag of the item's priority.
        woNumberView.setText(
            isPriorityFieldVisible(WoListUiStateType) ?
                woListItemData.getNumber() : 
                StringTools.getEmergencyText(woListItemData.getNumber(), woListItemData.getPriority(context).isEmergency())
        );

        BaseSlaDateColorHelper.DateHighlight dueDateHighlight = getDueDateHighlight(context, woListItemData);
        // At most one of the two deadline icons is visible: EXPIRING_SOON shows the deadline icon,
        // EXPIRED the overdue icon, and NONE hides both.
        switch (dueDateHighlight) {
            case NONE:
                overdueIcon.setVisibility(View.GONE);
                deadlineIcon.setVisibility(View.GONE);
                break;
            case EXPIRING_SOON:
                overdueIcon.setVisibility(View.GONE);
                deadlineIcon.setVisibility(View.VISIBLE);
                break;
            case EXPIRED:
                overdueIcon.setVisibility(View.VISIBLE);
                deadlineIcon.setVisibility(View.GONE);
                break;
            default:
                throw new AssertionError();
        }

        flaggedIcon.setVisibility(woListItemData.isFlagged() ? View.VISIBLE : View.GONE);

        // Each of the four offline icons follows its own flag, so several can be visible at once;
        // hidden ones use GONE and take no space.
        WoListItemOfflineIcons offlineIcons = getOfflineIcons(context, woListItemData);
        availableOfflineIcon.setVisibility(offlineIcons.isAvailableOfflineIconVisible() ? View.VISIBLE : View.GONE);
        lockedAndDownloadedForOfflineIcon.setVisibility(
                offlineIcons.isLockedAndDownloadedForOfflineIconVisible() ? View.VISIBLE : View.GONE);
        syncingOfflineDataIcon.setVisibility(
                offlineIcons.isLockedAndNeedsToSyncOfflineDataIconVisible() ? View.VISIBLE : View.GONE);
        lockedForOfflineByAnotherUserIcon.setVisibility(
                offlineIcons.isLockedForOfflineByAnotherUserIconVisible() ? View.VISIBLE : View.GONE);

    }

    /**
     * Linear scan for PRIORITY among the current view mode's fields; an empty field list gives
     * false.
     */
    private boolean isPriorityFieldVisible(WoListUiStateType WoListUiStateType) {
        for (WoListField field : WoListUiStateType.getCurrentViewModeFields()) {
            if (field == WoListField.PRIORITY) {
                return true;
            }
        }

        return false;
    }

    /**
     * The base version returns NONE, which hides both deadline icons; subclasses override it to
     * supply real highlights.
     */
    public BaseSlaDateColorHelper.DateHighlight getDueDateHighlight(BaseContext context, WoListItemDataT woListItemData) {
        return BaseSlaDateColorHelper.DateHighlight.NONE;
    }

    /**
     * The base version returns a new WoListItemOfflineIcons built with its default constructor;
     * subclasses override it to reflect the order's offline state.
     */
    public WoListItemOfflineIcons getOfflineIcons(BaseContext context, WoListItemDataT woListItemData) {
        return new WoListItemOfflineIcons();
    }
}
