/*
 * Empty subinterface of the helper's Hilt entry point, adding no methods.
 */
package com.mibetro.common.ui.helpers;

public interface HiltWrapper_StartExternalActivityHelper_StartExternalActivityHelperEntryPoint extends StartExternalActivityHelper.StartExternalActivityHelperEntryPoint {
}
