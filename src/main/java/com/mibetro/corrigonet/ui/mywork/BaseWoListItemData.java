/*
 * Read-only view of a work order for a list item: flag state and latest flag reason, storage id,
 * status and styled caption, customer, address, description, number and server id, with priority
 * and subtype resolved through a BaseContext.
 */
package com.mibetro.corrigonet.ui.mywork;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.wo.WorkOrder;

public interface BaseWoListItemData {

    boolean isFlagged();

    Priority getPriority(BaseContext baseContext);

    SubType getSubType(BaseContext baseContext);

    int getLatestFlagReasonId();

    StorageId getStorageId();

    WorkOrder.Status getStatus();

    CharSequence getStyledStatusCaption(BaseContext baseContext);

    String getCustomerName();

    String getAddress();

    String getWorkDescription();

    String getNumber();

    int getWoServerId();
}
