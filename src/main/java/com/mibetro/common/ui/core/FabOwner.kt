/*
 * Declares a callback telling an owner whether a fragment uses the FAB.
 */
package com.mibetro.common.ui.core

interface FabOwner {
    fun setupFabProcessing(isFragmentUsingFab: Boolean)
}
