/*
 * Reads one pick-list entry's value attribute and its actionsReq attribute, passing 0 as the
 * actionsReq default.
 */
package com.mibetro.corrigonet.staticdata

import com.mibetro.common.jcservice.XmlResponseElement

data class ProcedureStepCustomFieldPickListValue(val response:XmlResponseElement) {
    val value:String? = response.getAttributeValue("value")
    val actionsRequired:Int = response.getIntAttribute("actionsReq", 0)
}
