/*
 * Opens a long-text editor for a work order item's description and saves the edited text. show
 * builds the editor setup, starting from the item's current comments and capped at
 * MAX_WO_ITEM_DESCRIPTION_LENGTH characters, and passes it in the intent. DescriptionResultHandler
 * keeps only the item's storage id and receives the entered text. It then saves the text in a
 * background task and sends an update message. Finally it either closes the editor or warns that
 * the linked equipment no longer exists.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.activities.edit.BaseEditLongTextActivity;
import com.mibetro.common.ui.activities.edit.PositiveButtonKind;
import com.mibetro.common.ui.activities.edit.SimpleResultHandler;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.wo.WOItem;
import com.mibetro.corrigonet.wo.WOItemMessage;

public class WODescriptionActivity extends BaseEditLongTextActivity {
    public static final int MAX_WO_ITEM_DESCRIPTION_LENGTH = 3096;

    /**
     * The handler is given only the item's storage id, which is all it writes to the parcel, and
     * the same description text serves as both title and hint.
     */
    public static void show(MibetroUiContext context, WOItem woEquipItem) {
        TextConfig config = ((TextConfig.Builder)((TextConfig.Builder)((TextConfig.Builder)((TextConfig.Builder)((TextConfig.Builder)((TextConfig.Builder)((TextConfig.Builder)((TextConfig.Builder)new TextConfig.Builder()
                .setTitle(LS.fromResId(R.string.description)))
                .setPositiveButtonKind(PositiveButtonKind.Save))
                .setHandler(new DescriptionResultHandler(woEquipItem.getStorageId())))
                .setStartValue(woEquipItem.getComments()))
                .setMaxLength(MAX_WO_ITEM_DESCRIPTION_LENGTH))
                .setHint(LS.fromResId(R.string.description)))
                .setHelperText(LS.fromResId(R.string.please_describe_the_issue_you_recorded))))
                .build();
        Intent intent = context.createIntent(WODescriptionActivity.class);
        IntentHelper.putExtra(intent, "editTextConfig", config);
        context.startActivity(intent);
    }

    @Override
    public int getCustomApplicationThemeId() {
        return 0;
    }

    public static class DescriptionResultHandler extends SimpleResultHandler<String> {
        private final StorageId _woItemId;

        private DescriptionResultHandler(StorageId woItemId) {
            _woItemId = woItemId;
        }

        @SuppressWarnings("unused")
        private DescriptionResultHandler(ParcelReader reader) {
            _woItemId = (StorageId) reader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            writer.writeSerializable(_woItemId);
        }

        @Override
        public void handleResult(final BaseActivity activity, final String result) {
            activity.executeTask(new MibetroAsyncTask<MibetroUiContext, Boolean>(AsyncTaskKind.SAVE) {
                @Override
                public Boolean makeBackgroundJob() throws Exception {
                    // The item is fetched again by storage id inside the background job. It is
                    // then updated, saved to the database and sent as an UPDATE message, in that
                    // order.
                    WOItem woItem = getContext()
                        .getWorkOrderManager()
                        .getExistingWOChildByStorageId(_woItemId, WOItem.class);
                    woItem.setComments(result);

                    WOItemMessage woItemMessage = new WOItemMessage(Operation.UPDATE, woItem);

                    getContext()
                        .getWorkOrderManager()
                        .saveWoItemToDB(woItem);

                    getContext()
                        .getMessageManager()
                        .sendMessage(woItemMessage);

                    // The message's not-related-to-equipment flag becomes the task result that
                    // handleResult reads as the link not being found.
                    return woItemMessage.getNotRelatedToEquipment();
                }

                @Override
                public void handleResult(Boolean linkNotFound, MibetroUiContext context) {
                    // On true, the editor stays open and shows a cannot-save warning; otherwise
                    // the activity finishes with an OK result.
                    if (linkNotFound) {
                        getContext().getAlertManager().addWarning(LS.fromResId(R.string.cannot_save),
                                getContext().getString(LS.fromResId(R.string.equipment_linked_with_wo_no_longer_exists)));
                    } else {
                        context.finishWithOk();
                    }
                }
            });
        }
    }
}
