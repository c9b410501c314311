/*
 * Opens the long-text editor for a result, passing the config under the editTextConfig key, and
 * reads the edited text back from the editTextResult extra.
 */
package com.mibetro.common.ui.activities.edit;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.core.MibetroUiContext;

public final class EditLongTextActivity
        extends BaseEditLongTextActivity {

    public static void show(MibetroUiContext ctx, BaseEditLongTextActivity.TextConfig config, int requestCode) {
        Intent intent = ctx.createIntent(EditLongTextActivity.class);
        IntentHelper.putExtra(intent, "editTextConfig", config);
        ctx.startActivityForResult(intent, requestCode);
    }

    public static String getEditTextResult(Intent data) {
        // Gives null when the result intent carries no text extra.
        return data.getStringExtra("editTextResult");
    }
}
