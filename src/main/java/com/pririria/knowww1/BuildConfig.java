package com.pririria.knowww1;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
