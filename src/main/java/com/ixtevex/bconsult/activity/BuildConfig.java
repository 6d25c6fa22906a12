package com.ixtevex.bconsult.activity;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
