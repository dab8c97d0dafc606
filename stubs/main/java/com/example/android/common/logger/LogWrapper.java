/* Stand-in for the Android samples' common logger (com.example.android.common.logger, not served): the calls the app makes. */
package com.example.android.common.logger;

/**
 * A node of the log chain, passing on to the next node.
 */
public class LogWrapper {
  private LogWrapper mNext;

  public void setNext(LogWrapper node) {
    mNext = node;
  }
}
