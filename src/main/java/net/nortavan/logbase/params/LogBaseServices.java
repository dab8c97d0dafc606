/*
 * Bundles three service objects into an immutable value that is compared field by field: a push
 * intent handler, an optional popup controller and a required LogBrain. It implements the
 * accessors of LogBaseServicesBase, and its equals accepts any LogBaseServicesBase.
 */
package net.nortavan.logbase.params;

import android.support.annotation.Nullable;

import net.nortavan.logbase.LogBrain;
import net.nortavan.logpop.PopUpController;
import net.nortavan.logpush.IntentHandler;

public final class LogBaseServices extends LogBaseServicesBase {
  
  private final IntentHandler logPush;
  private final PopUpController logPop;
  private final LogBrain logBrain;
  
  public LogBaseServices(IntentHandler logPush,
      @Nullable PopUpController logPop,
      LogBrain logBrain) {
    this.logPush = logPush;
    this.logPop = logPop;
    // Only logBrain is checked, and passing null throws at construction. That check is what lets
    // equals and hashCode below call its methods without a null test. logPush and logPop are
    // stored even when null.
    if (logBrain == null) {
      throw new NullPointerException("Null logBrain");
    }
    this.logBrain = logBrain;
  }

  @Override public final IntentHandler logPush() {
    return logPush;
  }

  @Nullable @Override public final PopUpController logPop() {
    return logPop;
  }

  @Override public final LogBrain logBrain() {
    return logBrain;
  }

  @Override public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LogBaseServicesBase) {
      LogBaseServicesBase that = (LogBaseServicesBase) o;
      return ((this.logPush == null) ? (that.logPush() == null) : this.logPush.equals(that.logPush()))
           && ((this.logPop == null) ? (that.logPop() == null) : this.logPop.equals(that.logPop()))
           && this.logBrain.equals(that.logBrain());
    }
    return false;
  }

  /**
   * Multiplies by 1000003 and XORs each hash over logPush, logPop and logBrain in that order,
   * using 0 for a null field.
   */
  @Override public final int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (logPush == null) ? 0 : this.logPush.hashCode();
    h *= 1000003;
    h ^= (logPop == null) ? 0 : this.logPop.hashCode();
    h *= 1000003;
    h ^= this.logBrain.hashCode();
    return h;
  }

  @Override public final String toString() {
    return "LogBaseServices{"
         + "logPush=" + logPush + ", "
         + "logPop=" + logPop + ", "
         + "logBrain=" + logBrain
        + "}";
  }
}
