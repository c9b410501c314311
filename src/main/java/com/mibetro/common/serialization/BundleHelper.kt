/*
 * Exposes the Bundle extension functions from BundleUtils as static methods so that Java code can
 * call them. Each method only checks its arguments and forwards to the matching extension, which
 * holds the key names and the storage format. A value written with a put method here has to be
 * read back with the matching get or require method. A list, for example, is stored wrapped and
 * cannot be read as a single parcelable.
 */
package com.mibetro.common.serialization

import android.os.Bundle

import com.mibetro.common.storage.StorageId
import com.mibetro.corrigonet.locale.currency.CurrencyContext

object BundleHelper {
    @JvmStatic
    fun putMibetroParcelable(b: Bundle, key: String?, parcelable: MibetroParcelable?) =
        b.putMibetroParcelable(key, parcelable)

    @JvmStatic
    fun <T : MibetroParcelable> getMibetroParcelable(b: Bundle, key: String?): T? =
        b.getMibetroParcelable(key)

    /**
     * Throws when nothing is stored under the key instead of returning null.
     */
    @JvmStatic
    fun <T : MibetroParcelable> requireMibetroParcelable(b: Bundle, key: String?): T =
        b.requireMibetroParcelable(key)

    @JvmStatic
    fun <T : MibetroParcelable> putMibetroParcelableList(b: Bundle, key: String?, list: List<T>?) =
        b.putMibetroParcelableList(key, list)

    @JvmStatic
    fun <T : MibetroParcelable> getMibetroParcelableList(b: Bundle, key: String?): List<T>? =
        b.getMibetroParcelableList(key)

    @JvmStatic
    fun <T : MibetroParcelable> requireMibetroParcelableList(b: Bundle, key: String?): List<T> =
        b.requireMibetroParcelableList(key)

    /**
     * These methods accept a nullable Bundle for Java callers. requireNotNull throws
     * IllegalArgumentException with the message "Bundle is null" before anything is forwarded.
     */
    @JvmStatic
    fun putWoId(b: Bundle?, woId: StorageId?) = requireNotNull(b) { "Bundle is null" }.putWoId(woId)
    /**
     * Also throws when the bundle has no work-order id, because the extension calls requireNotNull
     * on it.
     */
    @JvmStatic
    fun getWoId(b: Bundle?): StorageId = requireNotNull(b) { "Bundle is null" }.getWoId()

    @JvmStatic
    fun putReadOnly(b: Bundle?, readOnly: Boolean) = requireNotNull(b) { "Bundle is null" }.putReadOnly(readOnly)
    @JvmStatic
    fun getReadOnly(b: Bundle?): Boolean = requireNotNull(b) { "Bundle is null" }.getReadOnly()

    @JvmStatic
    fun putHistoricalView(b: Bundle?, isHistoricalView: Boolean) = requireNotNull(b) {
        "Bundle is null"
    }.putHistoricalView(isHistoricalView)
    @JvmStatic
    fun getHistoricalView(b: Bundle?): Boolean = requireNotNull(b) { "Bundle is null" }.getHistoricalView()

    @JvmStatic
    fun putCurrencyContext(b: Bundle?, currencyContext: CurrencyContext?) = requireNotNull(b) {
        "Bundle is null"
    }.putCurrencyContext(currencyContext)

    @JvmStatic
    fun getCurrencyContext(b: Bundle?): CurrencyContext? = requireNotNull(b) {
        "Bundle is null"
    }.getCurrencyContext()
}
