/*
 * Builds a single queue message naming one asset and a move or remove operation. Each factory
 * picks the Operation, and fillRequest sends the id and the operation code under the
 * "assetactioncheck" tag.
 */
package com.mibetro.corrigonet.asset

import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.queue.BaseSingleMessage

class CheckAssetActionMessage(private val assetId: Int,
                              private val operation: Operation) : BaseSingleMessage() {

    enum class Operation(val code: String) {
        Move("move"), Remove("remove")
    }

    companion object {
        @JvmStatic
        fun checkMoveAction(assetId: Int) : CheckAssetActionMessage {
            return CheckAssetActionMessage(assetId, Operation.Move)
        }

        @JvmStatic
        fun checkRemoveAction(assetId: Int) : CheckAssetActionMessage {
            return CheckAssetActionMessage(assetId, Operation.Remove)
        }
    }


    override fun fillRequest(request: XmlRequest?) {
        request?.attribute("id", assetId)
        // The lowercase code is sent, not the enum name: Move gives "move".
        request?.attribute("operation", operation.code)
    }

    override fun getTagName(): String {
        return "assetactioncheck"
    }
}
