package com.norvero.plumberMole;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
