/*
 * The host that dialogs and their results act on. It supplies contexts, string lookup and
 * showDialog. Its ViewModelStore and Lifecycle let the helper pass it to ViewModelProvider and use
 * it as the lifecycle owner when observing results.
 */
package com.mibetro.common.ui.dialogs;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelStore;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.lifecycle.LifeCycleActivityLauncher;
import com.mibetro.corrigonet.MibetroContext;

import java.io.Serializable;

public interface PersistentDialogResultHandler extends LifeCycleActivityLauncher {

	MibetroContext getMibetroContext();

	String getStringFromResId(int resId);

	String getStringFromResId(int resId, Serializable... args);

	String getString(LS ls);

	Context getWrappedContext();

	void showDialog(AbstractPersistentDialog persistentDialog);

	ViewModelStore getViewModelStore();

	Lifecycle getLifecycle();
}
