/*
 * Extension functions that put typed values into an Intent's extras and read them back. Objects of
 * type MibetroParcelable go in through MibetroParcelableWrapper. Lists are wrapped twice: first in
 * MibetroParcelableListWrapper, then in MibetroParcelableWrapper. The work-order ID, read-only
 * flag, historical-view flag and currency context each use a fixed private key, so a getter only
 * finds values stored by its matching putter.
 */
package com.mibetro.common.serialization

import android.content.Intent

import com.mibetro.common.Tools
import com.mibetro.common.storage.StorageId
import com.mibetro.corrigonet.locale.currency.CurrencyContext

import timber.log.Timber

private const val INTENT_CURRENCY_CONTEXT = "currencyId"
private const val INTENT_IS_HISTORICAL = "isHistoricalView"
private const val INTENT_READ_ONLY = "readOnly"
private const val INTENT_WO_ID = "woId"

/**
 * Stored inside a MibetroParcelableWrapper, so read it back with getMibetroParcelable rather than
 * getParcelableExtra for the object's own type.
 */
fun Intent.putMibetroParcelable(key: String?, parcelable: MibetroParcelable?) {
    putExtra(key, MibetroParcelableWrapper(parcelable))
}

/**
 * Returns null when the key is absent. The cast to T is unchecked, so a caller asking for the
 * wrong type only fails later, where the result is used.
 */
fun <T : MibetroParcelable> Intent.getMibetroParcelable(key: String?): T? =
    (getParcelableExtra<MibetroParcelableWrapper<*>>(key))?.inner as T?

fun <T : MibetroParcelable> Intent.requireMibetroParcelable(key: String?): T {
    // A missing extra makes requireNotNull throw IllegalArgumentException.
    val wrapper = requireNotNull(getParcelableExtra<MibetroParcelableWrapper<*>>(key))
    return wrapper.inner as T
}

fun <T : MibetroParcelable> Intent.putMibetroParcelableList(
    key: String?,
    list: List<T>?
) {
    // The list wrapper is itself a MibetroParcelable, so it ends up inside a
    // MibetroParcelableWrapper. The list getters unwrap both layers.
    putMibetroParcelable(key, MibetroParcelableListWrapper(list))
}

fun <T : MibetroParcelable> Intent.getMibetroParcelableList(key: String?): List<T>? =
    getMibetroParcelable<MibetroParcelableListWrapper<T>>(key)?.inner

fun <T : MibetroParcelable> Intent.requireMibetroParcelableList(key: String?): List<T> =
    requireMibetroParcelable<MibetroParcelableListWrapper<T>>(key).inner

fun Intent.putWoId(woId: StorageId) {
    putExtra(INTENT_WO_ID, woId)
}

/**
 * A null ID is still put under the key, so getNullableWoId later finds the key and returns null.
 */
fun Intent.putNullableWoId(woId: StorageId?) {
    if (woId == null)
        Timber.d("null WO ID added to intent")
    putExtra(INTENT_WO_ID, woId)
}

fun Intent.getWoId(): StorageId {
    // Any missing or null ID is logged by getNullableWoId before this throws.
    return getNullableWoId() ?: throw IllegalArgumentException("Required value was null.")
}

fun Intent.getNullableWoId(): StorageId? =
    (getSerializableExtra(INTENT_WO_ID) as StorageId?).also {
        if (it == null) {
            Timber.d("Can't find WO ID in extras $this")
            Timber.d("Intent extras: " + Tools.getExtrasInfoForLog(this))
        }
    }

fun Intent.putReadOnly(readOnly: Boolean) {
    putExtra(INTENT_READ_ONLY, readOnly)
}

/**
 * Returns false when the flag was never put.
 */
fun Intent.getReadOnly(): Boolean =
    getBooleanExtra(INTENT_READ_ONLY, false)

fun Intent.putHistoricalView(isHistoricalView: Boolean) {
    putExtra(INTENT_IS_HISTORICAL, isHistoricalView)
}

fun Intent.getHistoricalView(): Boolean =
    getBooleanExtra(INTENT_IS_HISTORICAL, false)

fun Intent.putCurrencyContext(currencyContext: CurrencyContext?) {
    putExtra(INTENT_CURRENCY_CONTEXT, currencyContext)
}

fun Intent.getCurrencyContext(): CurrencyContext? =
    getSerializableExtra(INTENT_CURRENCY_CONTEXT) as CurrencyContext?
