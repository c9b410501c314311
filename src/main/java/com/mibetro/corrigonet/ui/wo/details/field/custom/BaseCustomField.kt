/*
 * Adds the sort position and shared flag that every custom field exposes.
 */
package com.mibetro.corrigonet.ui.wo.details.field.custom

import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField

abstract class BaseCustomField : BaseWoField() {
    abstract val sortOrder: Int
    abstract val isShared: Boolean
}
