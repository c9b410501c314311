/*
 * Requests the failure categories and codes for one asset and turns the reply's child elements
 * into two lists. fillRequest puts the asset id on the outgoing request. handleResponse then walks
 * the response children, building a category from each "category" element and a code from each
 * "code" element. Callers read categories and codes once the response has been handled.
 */
package com.mibetro.corrigonet.ui.wo.equipment.failurecode.message

import com.mibetro.common.MissingLocalObjectException
import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.BaseOfflineMessage
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.model.FailureCategoryDomain
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.model.FailureCodeRemote

import mibetro.enterprise.database.orm.table.wo.OrmFailureCode

class GetFailureCodesMessage(
    val assetId: Int
) : BaseOfflineMessage() {
    /**
     * Filled only by handleResponse, which appends to it, so a second response would add to the
     * earlier entries.
     */
    var categories: List<FailureCategoryDomain> = emptyList()
    var codes: List<FailureCodeRemote> = emptyList()

    override fun getTagName(): String {
        return "get-failure-codes"
    }

    override fun fillRequest(request: XmlRequest?) {
        // A null request is skipped without error.
        request?.attribute("xa", assetId)
    }

    private fun XmlResponseElement.getId(): Int = getIntAttribute("id")
    private fun XmlResponseElement.getCodeName(): String = getAttributeValue("name")
    private fun XmlResponseElement.getCodeDescription(): String = getAttributeValue("description")
    /**
     * The value is a comma-separated list of ids, and entries that are not integers are dropped,
     * so "3,,x,7" gives [3, 7] and an empty value gives an empty list.
     */
    private fun XmlResponseElement.getCategories(): List<Int> = getAttributeValue("categories").split(",").mapNotNull { it.toIntOrNull() }
    private fun XmlResponseElement.getCodeType(): OrmFailureCode.Type = OrmFailureCode.Type.valueOfTypeCode(getIntAttribute("type"))

    @Throws(MissingLocalObjectException::class)
    override fun handleResponse(response: XmlResponseElement?) {
        super.handleResponse(response)
        response?.children?.forEach {
            // Children with any other name are ignored.
            when (it.name) {
                "category" -> {
                    val category = FailureCategoryDomain(
                        id = it.getId(),
                        name = it.getCodeName()
                    )
                    categories += category
                }
                "code" -> {
                    val code = FailureCodeRemote(
                        id = it.getId(),
                        name = it.getCodeName(),
                        description = it.getCodeDescription(),
                        categories = it.getCategories(),
                        codeType = it.getCodeType()
                    )
                    codes += code
                }
            }
        }
    }
}
