package com.mibetro.corrigonet.alert;

/**
 * Типы уведомлений: алерт с сервера, ошибка сервера, ошибка в фоновом процессе, логаут и уведомление об автоматическом
 * clock out, выданная пользователю
 */
public enum AlertTypes {
    TIME_CARD_AUTO_CLOCK_OUT,
    FORCED_LOGOUT,
    SERVER_ALERT,
    SERVER_ERROR,
    BACKGROUND_ERROR,
    WARNING,
}
