package com.galnorex.lite.stopmotion;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
