package com.renvovia.jxzx;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
