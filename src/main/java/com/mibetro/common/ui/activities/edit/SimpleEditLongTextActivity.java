/*
 * Opens the long-text editor with its config and does not ask for a result, so no edited text
 * reaches the caller.
 */
package com.mibetro.common.ui.activities.edit;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.core.MibetroUiContext;

public class SimpleEditLongTextActivity
        extends BaseEditLongTextActivity {

    public static void show(MibetroUiContext ctx, BaseEditLongTextActivity.TextConfig config) {
        Intent intent = ctx.createIntent(SimpleEditLongTextActivity.class);
        IntentHelper.putExtra(intent, "editTextConfig", config);
        // Uses startActivity, unlike EditLongTextActivity, so there is no request code.
        ctx.startActivity(intent);
    }
}
