/*
 * Declares the three services that LogBaseServices carries. Only logPop is marked nullable, and
 * that implementation enforces a non-null logBrain.
 */
package net.nortavan.logbase.params;

import android.support.annotation.Nullable;

import net.nortavan.logbase.LogBrain;
import net.nortavan.logpop.PopUpController;
import net.nortavan.logpush.IntentHandler;

public abstract class LogBaseServicesBase {
  public abstract IntentHandler logPush();

  @Nullable
  public abstract PopUpController logPop();

  public abstract LogBrain logBrain();
}
