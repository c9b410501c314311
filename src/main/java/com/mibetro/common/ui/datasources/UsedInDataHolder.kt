package com.mibetro.common.ui.datasources

/**
 * Marker for code used in data holders.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class UsedInDataHolder
