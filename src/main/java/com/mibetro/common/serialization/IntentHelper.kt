/*
 * Builds intents for sending an email, sharing a file and opening a work-order screen. It also
 * offers static methods that put and read work-order data and MibetroParcelable extras on an
 * intent for Java callers. Methods that take a nullable intent check it with requireNotNull, which
 * throws IllegalArgumentException with "intent is null", and then call the intent extension of the
 * same name. createWoActivityIntent is the main building path: the UI context creates the intent,
 * and fillWoData then writes the id, the historical flag, the read-only flag and the currency
 * context together.
 */
package com.mibetro.common.serialization

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.locale.currency.CurrencyContext
import com.mibetro.corrigonet.ui.wo.WODataHolder

object IntentHelper {
    @JvmStatic
    fun createSendEmailIntent(emailAddress: String): Intent {
        // ACTION_SENDTO with a bare "mailto:" URI limits the handlers to email apps. EXTRA_EMAIL
        // expects an array of addresses, so the single address is wrapped.
        return Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress))
        }
    }

    @JvmStatic
    fun createSendFileIntent(subject: String?, mimeType: String?, uri: Uri?): Intent {
        return Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the receiving app read the content at uri, which the share otherwise could not
            // open.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    @JvmStatic
    fun createWithExtra(key: String?, parcelable: MibetroParcelable?): Intent {
        return Intent().apply { putMibetroParcelable(key, parcelable) }
    }

    @JvmStatic
    fun putExtra(i: Intent, key: String?, parcelable: MibetroParcelable?) {
        i.putMibetroParcelable(key, parcelable)
    }

    @JvmStatic
    fun <T : MibetroParcelable> getParcelableExtra(i: Intent, key: String?): T? {
        return i.getMibetroParcelable(key)
    }

    @JvmStatic
    fun <T : MibetroParcelable> requireMibetroParcelable(i: Intent, key: String?): T {
        return i.requireMibetroParcelable(key)
    }

    /**
     * This overload of putExtra takes a list, and Java picks it by argument type. Read the result
     * back with getParcelableListExtra or requireParcelableListExtra.
     */
    @JvmStatic
    fun <T : MibetroParcelable> putExtra(i: Intent, key: String?, list: List<T>?) {
        i.putMibetroParcelableList(key, list)
    }

    @JvmStatic
    fun <T : MibetroParcelable> getParcelableListExtra(i: Intent, key: String?): List<T>? {
        return i.getMibetroParcelableList(key)
    }

    @JvmStatic
    fun <T : MibetroParcelable> requireParcelableListExtra(i: Intent, key: String?): List<T> {
        return i.requireMibetroParcelableList(key)
    }

    @JvmStatic
    fun putWoId(i: Intent?, woId: StorageId) = requireNotNull(i) { "intent is null" }.putWoId(woId)

    @JvmStatic
    fun putNullableWoId(i: Intent?, woId: StorageId?) =
        requireNotNull(i) { "intent is null" }.putNullableWoId(woId)

    @JvmStatic
    fun getWoId(i: Intent?): StorageId = requireNotNull(i) { "intent is null" }.getWoId()

    @JvmStatic
    fun getNullableWoId(i: Intent?): StorageId? = requireNotNull(i) { "intent is null" }.getNullableWoId()

    @JvmStatic
    fun putReadOnly(i: Intent?, readOnly: Boolean) =
        requireNotNull(i) { "intent is null" }.putReadOnly(readOnly)

    /**
     * Reads through the extras Bundle. An intent without extras gets an empty Bundle, so the
     * result is false rather than an error.
     */
    @JvmStatic
    fun getReadOnly(i: Intent?): Boolean = getNotNullExtras(requireNotNull(i) { "intent is null" }).getReadOnly()

    @JvmStatic
    fun putHistoricalView(i: Intent?, isHistoricalView: Boolean) =
        requireNotNull(i) { "intent is null" }.putHistoricalView(isHistoricalView)

    @JvmStatic
    fun getHistoricalView(i: Intent?): Boolean = requireNotNull(i) { "intent is null" }.getHistoricalView()

    @JvmStatic
    fun putCurrencyContext(i: Intent?, currencyContext: CurrencyContext?) =
        requireNotNull(i) { "intent is null" }.putCurrencyContext(currencyContext)

    @JvmStatic
    fun getCurrencyContext(i: Intent?): CurrencyContext? = requireNotNull(i) { "intent is null" }.getCurrencyContext()

    /**
     * Writes all four work-order values in one place. The currency context may be null, because
     * putCurrencyContext accepts null.
     */
    private fun fillWoData(i: Intent, woDataHolder: WODataHolder) {
        val woId: StorageId = woDataHolder.woId
        i.putWoId(woId)
        i.putHistoricalView(woDataHolder.isHistoricalView)
        i.putReadOnly(woDataHolder.isWoReadOnly)
        i.putCurrencyContext(woDataHolder.workOrder.currencyContext)
    }

    @JvmStatic
    fun createWoActivityIntent(
        uiContext: MibetroUiContext,
        activityClass: Class<out Activity?>,
        woDataHolder: WODataHolder
    ): Intent {
        val intent = uiContext.createIntent(activityClass)
        fillWoData(intent, woDataHolder)
        return intent
    }

    @JvmStatic
    fun getNotNullExtras(intent: Intent): Bundle {
        return intent.extras ?: Bundle()
    }
}
