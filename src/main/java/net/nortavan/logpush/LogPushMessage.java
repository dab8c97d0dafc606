/*
 * Immutable view of the logpush JSON payload carried by a data message or an intent extra.
 * fromIntent and parse build an instance, treating push_token as required and every other field as
 * optional. Both return null instead of throwing when input is missing or malformed. equals,
 * hashCode and toString cover all six fields.
 */
package net.nortavan.logpush;

import android.content.Intent;
import android.os.Bundle;

import net.nortavan.logbase.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class LogPushMessage {
  final String message;
  final String pushToken;
  final String launchUrl;
  final String bigPictureUrl;
  final String title;
  final JSONObject customField;

  private LogPushMessage(String message, String pushToken, String launchUrl, String bigPictureUrl,
                         String title, JSONObject customField) {
    this.message = message;
    this.pushToken = pushToken;
    this.launchUrl = launchUrl;
    this.bigPictureUrl = bigPictureUrl;
    this.title = title;
    this.customField = customField;
  }

  /**
   * Returns null whenever getString throws JSONException, for example when the key is absent, so a
   * missing field leaves its member null instead of failing the parse.
   */
  private static String getStringField(JSONObject json, String fieldName) {
    try {
      return json.getString(fieldName);
    } catch (JSONException e) {
      Logger.silentLogger.debug("LPMessage");
      return null;
    }
  }

  /**
   * A null intent, missing extras or no logpush String extra all give null, since the value is
   * read with Bundle.getString.
   */
  static LogPushMessage fromIntent(Intent intent) {
    String logPushField = null;
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        logPushField = bundle.getString("logpush");
      }
    }

    if (logPushField != null) {
      return parse(logPushField);
    } else {
      Logger.silentLogger.verbose("LPMessage");
      return null;
    }
  }

  /**
   * Returns null when the text is not a JSON object or has no push_token. For example,
   * {"push_token":"t"} gives a message with only pushToken set, while {"message":"hi"} gives null.
   */
  static LogPushMessage parse(String logPushField) {
    try {
      JSONObject json = new JSONObject(logPushField);
      String pushToken = getStringField(json, "push_token");
      String message = getStringField(json, "message");
      String launchUrl = getStringField(json, "launch_url");
      String bigPictureUrl = getStringField(json, "big_picture_url");
      String title = getStringField(json, "title");
      JSONObject customField = null;
      // custom_field must be a nested object; a missing or non-object value leaves customField
      // null and the parse continues.
      try {
        customField = json.getJSONObject("custom_field");
      } catch (JSONException e) {
        Logger.silentLogger.verbose("LPMessage");
      }

      if (pushToken != null) {
        LogPushMessage logPushMessage = new LogPushMessage(message, pushToken, launchUrl, bigPictureUrl, title, customField);
        Logger.silentLogger.verbose("LPMessage");
        return logPushMessage;
      }
    } catch (JSONException e) {
      Logger.silentLogger.logInfo("LPMessage");
    }

    return null;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof LogPushMessage)) {
      return false;
    }
    LogPushMessage other = (LogPushMessage) o;
    if (message == null ? other.message != null : !message.equals(other.message)) {
      return false;
    }
    if (pushToken == null ? other.pushToken != null : !pushToken.equals(other.pushToken)) {
      return false;
    }
    if (launchUrl == null ? other.launchUrl != null : !launchUrl.equals(other.launchUrl)) {
      return false;
    }
    if (bigPictureUrl == null ? other.bigPictureUrl != null : !bigPictureUrl.equals(other.bigPictureUrl)) {
      return false;
    }
    if (title == null ? other.title != null : !title.equals(other.title)) {
      return false;
    }
    if (customField == null ? other.customField != null : !customField.equals(other.customField)) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Folds the six fields in declaration order with multiplier 59, using 43 for null, in wrapping
    // int arithmetic. For example, a null message gives 1*59+43=102, and a null pushToken next
    // gives 102*59+43=6061.
    final int prime = 59;
    int result = 1;
    result = result * prime + (message == null ? 43 : message.hashCode());
    result = result * prime + (pushToken == null ? 43 : pushToken.hashCode());
    result = result * prime + (launchUrl == null ? 43 : launchUrl.hashCode());
    result = result * prime + (bigPictureUrl == null ? 43 : bigPictureUrl.hashCode());
    result = result * prime + (title == null ? 43 : title.hashCode());
    result = result * prime + (customField == null ? 43 : customField.hashCode());
    return result;
  }

  @Override
  public final String toString() {
    return "LPMessage(message=" + message + ", pushToken=" + pushToken + ", launchUrl=" + launchUrl
        + ", bigPictureUrl=" + bigPictureUrl + ", title=" + title + ", customField=" + customField + ")";
  }
}
