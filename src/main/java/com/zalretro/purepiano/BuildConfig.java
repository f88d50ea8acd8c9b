package com.zalretro.purepiano;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
