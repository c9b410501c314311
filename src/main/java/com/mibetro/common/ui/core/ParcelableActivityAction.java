package com.mibetro.common.ui.core;

import com.mibetro.common.serialization.MibetroParcelable;

/**
 * An ActivityAction that can also be written and read as a MibetroParcelable.
 */
public interface ParcelableActivityAction<ActivityT extends MibetroUiContext> extends ActivityAction<ActivityT>, MibetroParcelable {
}
