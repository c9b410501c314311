/*
 * Adds no members of its own and only re-exposes BaseViewModelEntryPoint under another interface
 * name.
 */
package com.mibetro.common.ui.core.viewmodel;

public interface HiltWrapper_BaseViewModelEntryPoint extends BaseViewModelEntryPoint {
}
