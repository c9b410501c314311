package com.mibetro.common.jcservice;

/**
 * An object that can be identified by a UI state id.
 */
public interface UiStateIdentifiable {
    /**
     * A null id is allowed; UiStateIdentifiableComparator sorts such objects first.
     */
    public String getUiStateId();
}
