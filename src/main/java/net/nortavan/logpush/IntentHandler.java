/*
 * Contract for reacting to an Intent that may carry a push payload.
 */
package net.nortavan.logpush;

import android.content.Intent;

public interface IntentHandler {

  void handle(Intent intent);
}
