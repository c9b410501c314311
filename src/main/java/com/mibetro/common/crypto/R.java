package com.mibetro.common.crypto;

public final class R {
    private R() {
    }
}
