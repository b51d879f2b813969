package com.baidu.ttss;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
