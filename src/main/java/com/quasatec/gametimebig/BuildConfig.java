package com.quasatec.gametimebig;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
