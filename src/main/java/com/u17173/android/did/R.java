package com.u17173.android.did;

public final class R {

    private R() {
    }
}
