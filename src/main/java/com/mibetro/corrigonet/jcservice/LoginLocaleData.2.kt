package com.mibetro.corrigonet.jcservice

/**
 * Returns null unless the presence flag is set, so stored defaults are never mistaken for real
 * login locale data.
 */
fun ApplicationState.readLoginLocaleData(): LoginLocaleData? {
    return if (isLoginLocaleDataNotNull) {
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
    // The flag is written even for null. On null the old field values stay in storage, but the
    // read side ignores them.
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
