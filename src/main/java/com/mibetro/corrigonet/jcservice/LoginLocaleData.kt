/*
 * Holds locale and format settings and moves them between three forms: a response element, this
 * data class, and the flat fields of ApplicationState. The secondary constructor parses short
 * attribute names with defaults. readLoginLocaleData and writeLoginLocaleData copy field by field
 * and use isLoginLocaleDataNotNull to tell a stored null apart from stored values.
 */
package com.mibetro.corrigonet.jcservice

import com.mibetro.common.jcservice.XmlResponseElement

data class LoginLocaleData(
    val appLanguageLocaleName: String,
    val isAppLanguageLocaleInUse: Boolean,
    val userLanguageLocaleId: Int,
    val userLanguageLocaleName: String,
    val instanceLanguageLocaleId: Int,
    val instanceLanguageLocaleName: String,
    val enUsLanguageLocaleName: String,
    val appFormatLocaleName: String,
    val userFormatLocaleId: Int,
    val userFormatLocaleName: String,
    val enUsFormatLocaleName: String
) {
    /**
     * Missing string attributes become empty strings and missing ints become 0, but a missing
     * "alls" defaults to true, so a bare element yields blanks and zeros with
     * isAppLanguageLocaleInUse true.
     */
    constructor(localeElement: XmlResponseElement) : this(
        localeElement.getAttributeValue("alln") ?: "",
        localeElement.getBoolAttribute("alls", true),
        localeElement.getIntAttribute("ull", 0),
        localeElement.getAttributeValue("ulln") ?: "",
        localeElement.getIntAttribute("ill", 0),
        localeElement.getAttributeValue("illn") ?: "",
        localeElement.getAttributeValue("elln") ?: "",
        localeElement.getAttributeValue("afln") ?: "",
        localeElement.getIntAttribute("ufl", 0),
        localeElement.getAttributeValue("ufln") ?: "",
        localeElement.getAttributeValue("efln") ?: ""
    )
}

fun ApplicationState.readLoginLocaleData(): LoginLocaleData? {
    // Returns null whenever the flag is false, whatever the other fields hold.
    return if (isLoginLocaleDataNotNull) {
        // Arguments are positional and must follow the primary constructor's order; swapping two
        // String fields would still compile.
        LoginLocaleData(
            appLanguageLocaleName,
            isAppLanguageLocaleInUse,
            userLanguageLocaleId,
            userLanguageLocaleName,
            instanceLanguageLocaleId,
            instanceLanguageLocaleName,
            enUsLanguageLocaleName,
            appFormatLocaleName,
            userFormatLocaleId,
            userFormatLocaleName,
            enUsFormatLocaleName
        )
    } else
        null
}

fun ApplicationState.writeLoginLocaleData(loginLocaleData: LoginLocaleData?) {
    // Writing null only clears the flag; the earlier field values stay in ApplicationState, but
    // readLoginLocaleData ignores them.
    isLoginLocaleDataNotNull = loginLocaleData != null
    if (loginLocaleData != null) {
        appLanguageLocaleName = loginLocaleData.appLanguageLocaleName
        isAppLanguageLocaleInUse = loginLocaleData.isAppLanguageLocaleInUse
        userLanguageLocaleId = loginLocaleData.userLanguageLocaleId
        userLanguageLocaleName = loginLocaleData.userLanguageLocaleName
        instanceLanguageLocaleId = loginLocaleData.instanceLanguageLocaleId
        instanceLanguageLocaleName = loginLocaleData.instanceLanguageLocaleName
        enUsLanguageLocaleName = loginLocaleData.enUsLanguageLocaleName
        appFormatLocaleName = loginLocaleData.appFormatLocaleName
        userFormatLocaleId = loginLocaleData.userFormatLocaleId
        userFormatLocaleName = loginLocaleData.userFormatLocaleName
        enUsFormatLocaleName = loginLocaleData.enUsFormatLocaleName
    }
}
