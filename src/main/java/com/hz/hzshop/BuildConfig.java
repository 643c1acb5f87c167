package com.hz.hzshop;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
