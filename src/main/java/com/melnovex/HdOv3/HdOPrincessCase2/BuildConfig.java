package com.melnovex.HdOv3.HdOPrincessCase2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
