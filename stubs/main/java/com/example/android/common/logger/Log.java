/* Stand-in for the Android samples' common logger (com.example.android.common.logger, not served): the calls the app makes. */
package com.example.android.common.logger;

/**
 * Holds the log chain's first node.
 */
public class Log {
  private static LogWrapper mLogNode;

  public static void setLogNode(LogWrapper node) {
    mLogNode = node;
  }
}
