/*
 * A plain alert holding only a caption, a text and an alert type chosen by the caller; its ids are
 * typed to SimpleAlert.
 */
package com.mibetro.corrigonet.alert;

import com.mibetro.common.localization.LS;

public class SimpleAlert extends BaseAlert<SimpleAlert> {

    public SimpleAlert() {
    }

    public SimpleAlert(LS caption, String text, AlertTypes alertType) {
        super(alertType, caption, text);
    }

    @Override
    public AlertId<SimpleAlert> getIdImpl(int id) {
        return new AlertId<>(id, SimpleAlert.class);
    }

}
