/*
 * Hosts a single-choice list screen. Callers start it with showForEnum or showForParcelable, which
 * wrap each value with its display name and a selected flag and pass the list as an intent extra.
 * The activity hands that list to PickListFragment, and a click there returns the chosen wrapper
 * under EXTRA_SELECTED_ITEM. The caller passes the result to handleResult, which unwraps the value
 * only for the PICK_LIST request code.
 */
package com.mibetro.corrigonet.ui.picklist

import android.content.Intent

import androidx.fragment.app.Fragment

import com.mibetro.common.Displayable
import com.mibetro.common.serialization.MibetroParcelable
import com.mibetro.common.serialization.getMibetroParcelable
import com.mibetro.common.serialization.getMibetroParcelableList
import com.mibetro.common.serialization.putMibetroParcelableList
import com.mibetro.common.ui.activities.SingleFragmentHostActivity
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.RequestCodes
import com.mibetro.corrigonet.ui.picklist.model.ParcelablePickListData
import com.mibetro.corrigonet.ui.picklist.model.PickListData
import com.mibetro.corrigonet.ui.picklist.model.SerializablePickListData

class PickListActivity<T : PickListData<T>> : SingleFragmentHostActivity() {

    /**
     * The list is read once, on first use; if the extra is missing, checkNotNull throws
     * IllegalStateException when the fragment is created.
     */
    private val data: List<T> by lazy {
        checkNotNull(
            intent.getMibetroParcelableList(EXTRA_DATA_LIST)
        )
    }

    override fun createFragment(): Fragment {
        return PickListFragment.create(data)
    }

    companion object {

        /**
         * This key is public because PickListFragment writes the chosen item under it and
         * handleResult reads it back.
         */
        const val EXTRA_SELECTED_ITEM = "selected"
        private const val EXTRA_DATA_LIST = "data"

        fun <T> showForEnum(
            uiContext: MibetroUiContext,
            values: Array<T>,
            selectedValue: T? = null
        ) where T : Enum<T>, T : Displayable {
            // The array overload only converts to a list and delegates.
            showForEnum(
                uiContext,
                values.toList(),
                selectedValue
            )
        }

        fun <T> showForEnum(
            uiContext: MibetroUiContext,
            values: List<T>,
            selectedValue: T? = null
        ) where T : Enum<T>, T : Displayable {
            val intent = uiContext.createIntent(PickListActivity::class.java)
            val list = values
                .map {
                    // A value is marked selected when it equals selectedValue; with a null
                    // selectedValue, no entry is marked.
                    SerializablePickListData(
                        it,
                        it.getDisplayableName(),
                        it == selectedValue
                    )
                }
            intent.putMibetroParcelableList(EXTRA_DATA_LIST, list)
            uiContext.startActivityForResult(intent, RequestCodes.PICK_LIST)
        }

        fun <T> showForParcelable(
            uiContext: MibetroUiContext,
            values: List<T>,
            selectedValue: T? = null
        ) where T : MibetroParcelable, T : Displayable {
            val intent = uiContext.createIntent(PickListActivity::class.java)
            val list = values
                .map {
                    // Selection uses equals, so every value equal to selectedValue is marked.
                    ParcelablePickListData(
                        it,
                        it.getDisplayableName(),
                        it == selectedValue
                    )
                }
            intent.putMibetroParcelableList(EXTRA_DATA_LIST, list)
            uiContext.startActivityForResult(intent, RequestCodes.PICK_LIST)
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> handleResult(requestCode: Int, intent: Intent): T? {
            if (requestCode == RequestCodes.PICK_LIST) {
                // The cast is unchecked, so T must be the type given to the show method; a missing
                // extra yields null.
                return intent.getMibetroParcelable<PickListData<*>>(EXTRA_SELECTED_ITEM)?.data as T?
            }
            return null
        }
    }
}
