/*
 * Exposes the nested WoListFieldHelper entry point under a top-level interface name.
 */
package com.mibetro.corrigonet.ui.mywork;

public interface HiltWrapper_WoListFieldHelper_Companion_WoListFieldHelperEntryPoint extends WoListFieldHelper.Companion.WoListFieldHelperEntryPoint {

}
