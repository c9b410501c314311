/*
 * Stores and reads app values in a Bundle under fixed keys. MibetroParcelable objects are stored
 * inside MibetroParcelableWrapper, and lists are wrapped once more in MibetroParcelableListWrapper
 * before going through the same single-item path. Readers and writers must use these same
 * functions so that keys and wrapping match. The get variants return null or false when a value is
 * missing, and the require variants throw IllegalArgumentException.
 */
package com.mibetro.common.serialization

import android.os.Bundle

import com.mibetro.common.Tools
import com.mibetro.common.storage.StorageId
import com.mibetro.corrigonet.locale.currency.CurrencyContext

import timber.log.Timber

/**
 * These are the keys each pair of put and get functions below shares. Note that the currency
 * context is stored under "currencyId".
 */
private const val INTENT_WO_ID = "woId"
private const val INTENT_READ_ONLY = "readOnly"
private const val INTENT_IS_HISTORICAL = "isHistoricalView"
private const val INTENT_CURRENCY_CONTEXT = "currencyId"

fun Bundle.putMibetroParcelable(key: String?, parcelable: MibetroParcelable?) {
    // A wrapper is written even when parcelable is null, so the key is still present.
    putParcelable(key, MibetroParcelableWrapper(parcelable))
}

fun <T : MibetroParcelable> Bundle.getMibetroParcelable(key: String?): T? {
    // Returns null when the key is absent or when the stored wrapper holds null.
    return getParcelable<MibetroParcelableWrapper<T>>(key)?.inner
}

fun <T : MibetroParcelable> Bundle.requireMibetroParcelable(key: String?): T {
    return requireNotNull(getParcelable<MibetroParcelableWrapper<T>>(key)).inner
}


/**
 * The list is wrapped as a single MibetroParcelable and stored the same way, so it must be read
 * back with the list getters.
 */
fun <T : MibetroParcelable> Bundle.putMibetroParcelableList(key: String?, list: List<T>?) {
    putMibetroParcelable(key, MibetroParcelableListWrapper(list))
}

fun <T : MibetroParcelable> Bundle.getMibetroParcelableList(key: String?): List<T>? {
    // Unwraps twice: first the outer parcelable wrapper through getMibetroParcelable, then the
    // list wrapper.
    return getMibetroParcelable<MibetroParcelableListWrapper<T>>(key)?.inner
}

fun <T : MibetroParcelable> Bundle.requireMibetroParcelableList(key: String?): List<T> {
    return requireMibetroParcelable<MibetroParcelableListWrapper<T>>(key).inner
}

fun Bundle.putWoId(woId: StorageId?) {
    // A null id is still written. It is only logged at debug level.
    if (woId == null)
        Timber.d("null WO ID added to intent")
    putSerializable(INTENT_WO_ID, woId)
}

fun Bundle.getWoId(): StorageId {
    val woId = getSerializable(INTENT_WO_ID) as StorageId?
    if (woId == null) {
        Timber.d("Can't find WO ID in bundle $this")
        Timber.d("Intent extras: ${Tools.getBundleInfoForLog(this)}")
    }
    return requireNotNull(woId)
}

fun Bundle.putReadOnly(readOnly: Boolean) {
    putBoolean(INTENT_READ_ONLY, readOnly)
}

/**
 * Returns false when the key is absent.
 */
fun Bundle.getReadOnly(): Boolean = getBoolean(INTENT_READ_ONLY, false)

fun Bundle.putHistoricalView(isHistoricalView: Boolean) {
    putBoolean(INTENT_IS_HISTORICAL, isHistoricalView)
}

fun Bundle.getHistoricalView(): Boolean = getBoolean(INTENT_IS_HISTORICAL, false)

fun Bundle.putCurrencyContext(currencyContext: CurrencyContext?) {
    putSerializable(INTENT_CURRENCY_CONTEXT, currencyContext)
}

/**
 * Returns null when the key is absent. If a value of another type is stored under the key, the
 * cast throws ClassCastException.
 */
fun Bundle.getCurrencyContext(): CurrencyContext? = getSerializable(
    INTENT_CURRENCY_CONTEXT
) as CurrencyContext?
