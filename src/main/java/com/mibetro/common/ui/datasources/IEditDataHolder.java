package com.mibetro.common.ui.datasources;

import android.content.Intent;

import com.mibetro.corrigonet.MibetroContext;

/**
 * A data holder of an edit screen: it creates the UI data holder that the screen edits, from the
 * loaded data and the screen's intent.
 */
public interface IEditDataHolder<UIDataHolderT> extends IDataHolder {
    UIDataHolderT createDataHolder(MibetroContext context, Intent intent);
}
