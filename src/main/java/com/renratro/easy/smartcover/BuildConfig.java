package com.renratro.easy.smartcover;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
