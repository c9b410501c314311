/*
 * Data contract for one work-order row: dates as local and UTC long values, assignment and
 * provider flags, offline download status and lock owner, plus parceling and online list behavior.
 */
package com.mibetro.corrigonet.ui.mywork;

import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.MibetroParcelable;

import mibetro.enterprise.database.workorder.data.DbWoOfflineMetadataDownloadStatus;

public interface WoListItemData extends BaseWoListItemData, MibetroParcelable, OnlineListDataObject {

    long getStartDate();
    long getStartDateString();

    long getDueDate();
    /**
     * With the status and getLastCompleteDateUtc, this feeds the due-date highlight in
     * WoListItemHelper.
     */
    long getDueDateUtc();

    long getOnSiteByDate();
    long getOnSiteByDateUtc();

    String getEmployeeName();
    boolean isHideEmployeeLegacy();
    boolean isUnassigned();
    boolean isAssignedToProvider();
    boolean isSentToProvider();

    long getFirstStartDateUtc();
    long getLastCompleteDateUtc();
    long getFirstPickupDateUtc();

    DbWoOfflineMetadataDownloadStatus getOfflineMetadataDownloadStatus();
    boolean isAvailableForRegularOfflineUse();

    String getOfflineLockOwnerName();
    int getOfflineLockOwnerId();
}
