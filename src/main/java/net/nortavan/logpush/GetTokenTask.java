/*
 * Background task that asks Firebase Instance ID for the current push token. run must be called
 * off the main thread. It returns the token as its result, or throws TaskSendException while no
 * token is available yet. onSuccess casts the result back to String and onFailure passes the
 * reason through; each one does nothing when its Mapper is null.
 */
package net.nortavan.logpush;

import com.google.firebase.iid.FirebaseInstanceId;

import net.nortavan.logbase.Logger;
import net.nortavan.logbase.Task;
import net.nortavan.logbase.TaskHandler;
import net.nortavan.logbase.TaskSendException;
import net.nortavan.logbase.ThreadCheck;

final class GetTokenTask extends Task {
  private final Mapper<String, Void> onSuccess;
  private final Mapper<Throwable, Void> onFailure;

  /**
   * The no-argument form leaves both callbacks null, so outcomes are ignored.
   */
  GetTokenTask() {
    this(null, null);
  }

  GetTokenTask(Mapper<String, Void> onSuccess,
               Mapper<Throwable, Void> onFailure) {
    this.onSuccess = onSuccess;
    this.onFailure = onFailure;
  }

  @Override
  public final void onSuccess(Object result) {
    String token = (String) result;
    if (this.onSuccess != null) {
      this.onSuccess.map(token);
    }
  }

  @Override
  public final void onFailure(Throwable reason) {
    if (this.onFailure != null) {
      this.onFailure.map(reason);
    }
  }

  @Override
  public final Object run(TaskHandler handler) throws TaskSendException {
    ThreadCheck.checkNotOnMainThread();
    Logger.silentLogger.verbose("GetTokenTask");
    String token = FirebaseInstanceId.getInstance().getToken();
    Logger.silentLogger.debug("GetTokenTask");
    if (token != null) {
      return token;
    }
    Logger.silentLogger.info("GetTokenTask");
    throw new TaskSendException("Not got  token yet");
  }

  @Override
  public final String getName() {
    return "GetTokenTask";
  }
}
