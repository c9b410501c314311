/*
 * Fetches failure codes for a list of asset ids from the server in one batch and replaces the
 * locally stored categories and codes for each asset. Servers without failure-code support get no
 * request. The local store is touched only after the batch send returns, so a thrown offline,
 * login or server failure leaves existing data unchanged.
 */
package com.mibetro.common.failurecode

import com.mibetro.common.MissingLocalObjectException
import com.mibetro.common.core.BaseContext
import com.mibetro.common.jcservice.OfflineException
import com.mibetro.common.queue.GenericBatchMessage
import com.mibetro.common.queue.OfflineBatchMessage
import com.mibetro.common.queue.OfflineMessage
import com.mibetro.corrigonet.jcservice.LoginFailureException
import com.mibetro.corrigonet.queue.ServerFailureException
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.message.GetFailureCodesMessage
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.model.FailureCodeDomain
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.model.FailureCodeRemote
import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper

class UpdateCodesUseCase(
    private val assets: List<Int>,
    private val context: BaseContext,
) {
    private val failureCodesManager: FailureCodesManager get() = context.failureCodesManager

    private fun getPreparedAssets(): List<Int> {
        // minus drops the first element equal to INVALID_ASSET_ID, for example [0, 7, 9] becomes
        // [7, 9].
        return if (assets.isEmpty()) assets else assets - INVALID_ASSET_ID
    }

    @Throws(
        MissingLocalObjectException::class,
        OfflineException::class,
        LoginFailureException::class,
        ServerFailureException::class
    )
    fun execute() {
        if (!ServerVersionHelper.isFailureCodesSupported(context.session.serverVersion)) return

        val batchMessage: GenericBatchMessage<OfflineMessage> = OfflineBatchMessage()
        // Each message is both added to the batch and kept in this list so its categories and
        // codes can be read after sending.
        val getFailureCodesMessages = getPreparedAssets().map { assetId ->
            GetFailureCodesMessage(assetId).also {
                batchMessage.addMessage(it)
            }
        }

        context.messageManager.sendMessageOnline(batchMessage)

        // For each asset the clear runs before any save, so the clear cannot remove what this
        // response stores.
        getFailureCodesMessages.forEach { message ->
            failureCodesManager.clearFailureCategoryData(message.assetId)
            failureCodesManager.saveFailureCategories(categories = message.categories)
            message.codes.forEach { code ->
                failureCodesManager.saveFailureCode(
                    assetModelId = message.assetId,
                    code = code.asDomainModel(),
                    categoriesId = code.categories
                )
            }
        }
    }

    /**
     * Category ids are not part of the domain model; they are passed separately as categoriesId.
     */
    private fun FailureCodeRemote.asDomainModel() = FailureCodeDomain(
        id,
        name,
        description,
        codeType
    )

    companion object {
        private const val INVALID_ASSET_ID = 0
    }
}
