/*
 * Holds a work order's storage id and comment, and drives a work order action started from an
 * activity. executeAction sends the message at once when the order is assigned to a connected
 * provider. Otherwise it loads the assignee details and opens the action screen with this handler.
 * sendRequest and sendRequestByEmail both go through the subclass hook
 * updateWorkOrderAndCreateMessage, which updates and saves the order and builds the message handed
 * to the message manager. Both fields are parceled in a fixed order, so subclasses append their
 * own fields after calling super.
 */
package com.mibetro.corrigonet.ui.wo.assignment.wonactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.datasources.DataSourceTask;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.common.utils.tools.Validation;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.wo.WODataSource;
import com.mibetro.corrigonet.ui.wo.assignment.WoAssigneeDetailsDataSource;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.BaseWONMessage;

public abstract class BaseWonActionHandler implements WonActionHandler {
    protected final StorageId _woStorageId;
    protected final String _comment;

    public BaseWonActionHandler(StorageId woStorageId, String comment) {
        _woStorageId = woStorageId;
        _comment = comment;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: storage id first, then comment.
     */
    public BaseWonActionHandler(ParcelReader reader) {
        _woStorageId = (StorageId) reader.readSerializable();
        _comment = reader.readString();
    }

    /**
     * The two checks are independent, so an empty address gets the empty warning and also the
     * invalid-list warning if the list check rejects it.
     */
    public final void fillValidationMessageBuilder(BaseActivity activity, WonActionActivity.UIDataHolder dataHolder, ValidationMessageBuilder validationMessageBuilder) {
        if (StringTools.isEmpty(dataHolder.getAddress())) {
            validationMessageBuilder.addEmptyWarning(2131821920);
        }
        if (!Validation.isValidEmailsList(dataHolder.getAddress())) {
            validationMessageBuilder.addWarning(2131822442);
        }
    }

    /**
     * sendRequestByEmail passes toProvider as false instead, and sets the email options on the
     * message before sending it.
     */
    public final void sendRequest(MibetroContext mibetroContext) {
        BaseWONMessage message = updateWorkOrderAndCreateMessage(mibetroContext, true);
        mibetroContext.getMessageManager().sendMessage(message);
    }

    public final void sendRequestByEmail(MibetroContext mibetroContext, String emails) {
        BaseWONMessage message = updateWorkOrderAndCreateMessage(mibetroContext, false);
        message.setEmailOptions(emails);
        mibetroContext.getMessageManager().sendMessage(message);
    }

    public final void executeAction(BaseActivity activity, final WODataSource woDataSource) {
        // For a connected provider the message is sent right away and navigation back to the work
        // order details or list is applied; otherwise the assignee details load first in a data
        // source task.
        if (woDataSource.getWorkOrder().isAssignedToConnectedProvider()) {
            sendRequest(activity.getMibetroContext());
            activity.applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation());
        } else {
            WoAssigneeDetailsDataSource dataSource = new WoAssigneeDetailsDataSource(woDataSource);
            activity.executeTask(new DataSourceTask<BaseActivity, WoAssigneeDetailsDataSource>(dataSource) {
                public void handleResult(WoAssigneeDetailsDataSource dataSource, BaseActivity activity) {
                    WonActionActivity.show(activity, BaseWonActionHandler.this, dataSource.getDataHolder().getAssignee());
                }

            });
        }
    }

    public void writeToParcel(ParcelWriter writer) {
        writer.writeSerializable(_woStorageId);
        writer.writeString(_comment);
    }

    public abstract BaseWONMessage updateWorkOrderAndCreateMessage(MibetroContext mibetroContext, boolean toProvider);
}
