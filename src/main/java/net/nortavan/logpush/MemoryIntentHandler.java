/*
 * IntentHandler whose handle only logs a warning and ignores the intent.
 */
package net.nortavan.logpush;

import android.content.Intent;

import net.nortavan.logbase.Logger;

final class MemoryIntentHandler extends BaseIntentHandler {

  @Override
  public final void handle(Intent intent) {
    Logger.infoLogger.warning("LogPushOnMemory");
  }
}
