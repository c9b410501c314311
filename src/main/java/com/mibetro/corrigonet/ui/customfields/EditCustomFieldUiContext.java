package com.mibetro.corrigonet.ui.customfields;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelStore;

import com.mibetro.common.ui.core.MibetroUiContext;

/**
 * Context for editor screens that can take the edited value directly, besides the lifecycle and
 * view model store.
 */
public interface EditCustomFieldUiContext extends MibetroUiContext {
  /**
   * Updates the custom field value
   * @param value The updated (new) value
   */
  void updateCustomFieldValue(String value);

  @Override
  Lifecycle getLifecycle();

  @Override
  ViewModelStore getViewModelStore();
}
