package com.example.android.common.logger;

/**
 * Holds the log chain's first node.
 */
public class a {
  public static c a;
}
