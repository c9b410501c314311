/*
 * Exposes the CachedDataHelper entry point through an interface that adds no members.
 */
package com.mibetro.corrigonet.wo;

public interface HiltWrapper_CachedDataHelper_CachedDataHelperEntryPoint extends CachedDataHelper.CachedDataHelperEntryPoint {}
