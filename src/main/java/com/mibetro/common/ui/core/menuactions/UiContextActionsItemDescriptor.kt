/*
 * Marks action and header descriptors as both displayable and parcelable.
 */
package com.mibetro.common.ui.core.menuactions

import com.mibetro.common.Displayable
import com.mibetro.common.serialization.MibetroParcelable

interface UiContextActionsItemDescriptor : Displayable, MibetroParcelable
