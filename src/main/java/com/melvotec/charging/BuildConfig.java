package com.melvotec.charging;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
