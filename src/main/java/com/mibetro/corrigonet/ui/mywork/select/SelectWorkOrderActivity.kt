/*
 * Hosts a SelectWorkOrderFragment in a single-fragment activity that callers open for a result
 * through show. show puts a title and the category data into the intent. createFragment reads them
 * back lazily and copies them into the fragment's arguments. The back button is styled as a close
 * control.
 */
package com.mibetro.corrigonet.ui.mywork.select

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.BundleHelper
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.putMibetroParcelable
import com.mibetro.common.ui.actionbar.BackButtonStyle
import com.mibetro.common.ui.activities.SingleFragmentHostActivity
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.RequestCodes
import com.mibetro.corrigonet.wo.mywork.MyWorkWidgetCategoryData

class SelectWorkOrderActivity:
        SingleFragmentHostActivity() {
    /**
     * Lazy, so the extra is read on first use inside createFragment; a missing or non-LS extra
     * makes the cast throw.
     */
    private val screenTitle by lazy { getIntent().getSerializableExtra("title") as LS }
    private val categoryData by lazy { IntentHelper.requireMibetroParcelable(getIntent(), "categoryData") as MyWorkWidgetCategoryData }

    override fun createFragment(): Fragment {
        // The argument keys match the intent keys, so the fragment receives exactly the values
        // that show was given.
        return SelectWorkOrderFragment().also { fragment ->
            fragment.arguments = Bundle().also { b ->
                BundleHelper.run {
                    b.putSerializable("title", screenTitle)
                    b.putMibetroParcelable("categoryData", categoryData)
                }
            }
        }
    }

    override fun getBackButtonStyle(): BackButtonStyle {
        return BackButtonStyle.CLOSE
    }

    companion object {
        const val EXTRA_IDS_LIST = "resultList"
        const val EXTRA_RESULT_BUNDLE = "resultBundle"

        @JvmStatic
        fun show(context: MibetroUiContext, data: MyWorkWidgetCategoryData) {
            val intent = context.createIntent(SelectWorkOrderActivity::class.java)
            intent.putExtra("title", LS.fromString(""))
            IntentHelper.putExtra(intent, "categoryData", data)

            // The request code lets the caller's result handler tell this reply apart from other
            // started activities.
            context.startActivityForResult(intent, RequestCodes.SELECT_WORK_ORDERS)
        }
    }
}
