package com.lorsanex.lostinjungle.free.activities;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
