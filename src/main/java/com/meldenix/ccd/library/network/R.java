package com.meldenix.ccd.library.network;

public final class R {
    private R() {
    }
}
