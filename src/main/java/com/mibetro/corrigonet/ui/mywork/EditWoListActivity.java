/*
 * A host activity that opens the work-order list editor for one list type. show() puts the type
 * into the intent, and createFragment reads it back under the same key to build the editing
 * fragment.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.mibetro.common.ui.activities.SingleFragmentHostActivity;
import com.mibetro.common.ui.core.MibetroUiContext;

public class EditWoListActivity extends SingleFragmentHostActivity {

    private static final String INTENT_LIST_TYPE = "listType";

    public static void show(MibetroUiContext context, WoListType woType){
        final Intent intent = context.createIntent(EditWoListActivity.class);
        intent.putExtra(INTENT_LIST_TYPE, woType);
        context.startActivity(intent);
    }

    @Override
    public Fragment createFragment() {
        // The type is read back under the same key that show() used, and the cast relies on show()
        // having stored a WoListType there.
        final WoListType woState = (WoListType) getIntent().getSerializableExtra(INTENT_LIST_TYPE);
        return EditWoListFragment.createFragment(woState);
    }
}
