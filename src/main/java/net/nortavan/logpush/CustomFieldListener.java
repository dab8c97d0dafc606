/*
 * Callback that receives the custom_field JSON object from an opened push message.
 */
package net.nortavan.logpush;

import org.json.JSONObject;

public interface CustomFieldListener {

  void onCustomField(JSONObject jsonObject);
}
