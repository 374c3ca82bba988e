package com.minemex.fingerprintscreenlock;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
}
