/*
 * Combines showUI with MibetroParcelable so a UI action can be written to a parcel and rebuilt
 * later.
 */
package com.mibetro.common.ui.delegatedactions;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.ui.core.MibetroUiContext;

public interface ParcelableDelegatedUIAction<ActivityT extends MibetroUiContext> extends DelegatedUIAction<ActivityT>, MibetroParcelable {
}
