/*
 * Base for work order actions: subclasses supply a localized title and an execute step that runs
 * against a fragment and the work order data holder, and list rows show the title.
 */
package com.mibetro.corrigonet.ui.wo.woactions.field.base

import android.view.View
import android.widget.TextView
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.MibetroParcelable
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.ui.fragments.BaseFragment
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.enterprise.R

abstract class BaseWoAction() : MibetroParcelable {

    constructor (reader: ParcelReader) : this()

    abstract fun getTitle(): LS

    abstract fun execute(fragment: BaseFragment, woDataHolder: WODataHolder)

    open fun fillItemView(view: View){
        // Views without the title TextView are left unchanged.
        view.findViewById<TextView>(R.id.woActionTitle)?.let { it.text = getTitle().toString(view.context) }
    }
}
