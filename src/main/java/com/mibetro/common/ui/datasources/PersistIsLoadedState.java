package com.mibetro.common.ui.datasources;

/**
 * Whether a data source keeps its loaded data holder when it is parcelled (PersistState) or comes
 * back unloaded and loads again (ReLoadAfterRestore).
 */
public enum PersistIsLoadedState {
    PersistState,
    ReLoadAfterRestore
}
