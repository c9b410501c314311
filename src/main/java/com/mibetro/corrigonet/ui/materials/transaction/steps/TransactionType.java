/*
 * Names the three kinds of material transaction, each with a fixed integer code that getCode
 * returns.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

public enum TransactionType {
    Receive(3),
    UseInService(5),
    Transfer(9);

    private final int _code;


    private TransactionType(int code) {
        _code = code;
    }

    public int getCode() {
        return _code;
    }
}
