/*
 * Exposes the NavigationManager that runs compound navigation walks.
 */
package com.mibetro.common.ui.core

interface NavigationManagerProvider {
    fun getNavigationManager(): NavigationManager
}
