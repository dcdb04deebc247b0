package com.nordetix.instavideo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
