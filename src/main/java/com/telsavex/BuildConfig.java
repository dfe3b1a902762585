package com.telsavex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
