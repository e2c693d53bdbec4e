package com.oblemex.breaker;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
