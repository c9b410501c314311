/*
 * Adds the login activity to the UI context and redeclares viewModelStore and lifecycle for
 * implementers to supply.
 */
package com.mibetro.corrigonet.ui.login

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStore

import com.mibetro.common.ui.core.MibetroUiContext

interface LoginUiContext : MibetroUiContext {
    val loginActivity: LoginActivity

    override val viewModelStore: ViewModelStore

    override val lifecycle: Lifecycle
}
