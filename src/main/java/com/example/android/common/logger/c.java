package com.example.android.common.logger;

/**
 * A node of the log chain; a is the next node.
 */
public class c {
  public c a;
}
