/*
 * Saves the rule list as one JSON string, plus an expiry time, in the private
 * "net.nortavan.logpop" SharedPreferences. It uses Gson with the package's adapter factory, so the
 * abstract model types can be read and written.
 */
package net.nortavan.logpop;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

final class PrefsRuleStorage implements MessageRuleStorage {
    public PrefsRuleStorage(Context context) {
        this.prefs = context.getSharedPreferences("net.nortavan.logpop", Context.MODE_PRIVATE);
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(LogPopTypeAdapterFactory.create());
        this.gson = gsonBuilder.create();
    }

    @Override
    public CachedRules load() {
        String messageJson = this.prefs.getString(KEY_MESSAGE_RULE_JSON, null);
        // With no JSON saved yet, load returns null, and the repository keeps its current cache.
        if (messageJson == null) return null;
        // A missing expiry reads as epoch 0. The repository then reloads on every query and
        // returns no matches, because the time is always past the grace window.
        Date validUntil = new Date(this.prefs.getLong(KEY_MESSAGE_RULE_VALID_UNTIL, 0));
        // Gson throws a JsonSyntaxException if the stored JSON is malformed.
        final MessageRules messageRules = this.gson.fromJson(messageJson, MessageRules.class);
        return CachedRules.create(messageRules.getRules(), validUntil);
    }

    @Override
    public void setValidUntil(Date validUntil) {
        // apply updates the in-memory prefs at once and writes to disk in the background.
        this.prefs.edit().putLong(KEY_MESSAGE_RULE_VALID_UNTIL, validUntil.getTime()).apply();
    }

    @Override
    public void save(CachedRules rules) {
        String messageJson = this.gson.toJson(MessageRules.of(rules.getRules()));
        // A single editor commits the JSON and its expiry together, so a load never pairs new
        // rules with an old expiry.
        this.prefs.edit()
                .putString(KEY_MESSAGE_RULE_JSON, messageJson)
                .putLong(KEY_MESSAGE_RULE_VALID_UNTIL, rules.getValidUntil().getTime())
                .apply();
    }

    private Gson gson;
    private final SharedPreferences prefs;
    private static final String KEY_MESSAGE_RULE_JSON = "message_rule_json";
    private static final String KEY_MESSAGE_RULE_VALID_UNTIL = "message_rule_valid_until";
}
