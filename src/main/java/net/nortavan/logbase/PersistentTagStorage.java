/*
 * Builds tag snapshots from the tag operation rows in TagStorage plus two tags kept in shared
 * preferences, and clears them after they are sent. load reads the preference flags and the
 * queried rows, turns the stored values into Tag objects, and appends first_launch_time and
 * logbase_sdk_version while they are still unsent. save marks those two tags as sent and deletes
 * the covered rows, so load and save are meant to bracket one upload.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class PersistentTagStorage implements TagSnapshotStore {
    private final Context context;
    private final TagStorage dbAdapter;

    PersistentTagStorage(Context context) {
        this.context = context.getApplicationContext();
        this.dbAdapter = new TagStorage(this.context);
    }

    @Override
    public void saveFirstLaunchTime() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("logbrain_tag", Context.MODE_PRIVATE);
        // A nonzero stored time means it was already recorded, so the first call wins and later
        // calls leave it unchanged.
        if (sharedPreferences.getLong("firstLaunchTime", 0) != 0) {
            return;
        }
        sharedPreferences.edit()
                .putLong("firstLaunchTime", System.currentTimeMillis())
                .apply();
    }

    @Override
    public void save(TagSnapshot snapshot) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("logbrain_tag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Finding this tag in the sent snapshot is what stops load from adding it again.
        if (snapshot.findTag("first_launch_time") != null) {
            editor.putBoolean("sentLaunchTime", true);
        }
        if (snapshot.findTag("logbase_sdk_version") != null) {
            // Stores the same version string that load compares against, which ends the resending
            // of the version tag until that string changes.
            editor.putString("sdkVersion", "logbase v4.0.1");
        }
        editor.apply();
        // 送信済みのタグ操作をDBから削除する
        SQLiteDatabase database = null;
        try {
            database = dbAdapter.helper.getWritableDatabase();
            // Removes the rows up to the snapshot's last id; rows added since stay for the next send.
            database.delete("tags", "id <= ?", new String[]{String.valueOf(snapshot.lastId)});
        } catch (RuntimeException e) {
            // A database failure is only logged, and the rows are left in place.
            Logger.infoLogger.error("LPDbAdapter");
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    @Override
    public TagSnapshot load() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("logbrain_tag", Context.MODE_PRIVATE);
        long firstLaunchTime = sharedPreferences.getLong("firstLaunchTime", 0);
        boolean sentLaunchTime = sharedPreferences.getBoolean("sentLaunchTime", false);
        String sdkVersion = sharedPreferences.getString("sdkVersion", "");

        QueryResult queryResult = dbAdapter.queryTags();
        TagSnapshot.Builder builder = new TagSnapshot.Builder(
                queryResult.lastId,
                queryResult.tags.data,
                queryResult.tags.removedKeys);
        // first_launch_time is added until a save marks it sent. A stored 0 means
        // saveFirstLaunchTime() never ran, and the > 0 check below skips it.
        if (!sentLaunchTime) {
            builder.firstLaunchTime = firstLaunchTime;
        }
        // An empty or different stored version makes load add the version tag.
        if (!"logbase v4.0.1".equals(sdkVersion)) {
            builder.sdkVersion = "logbase v4.0.1";
        }
        List<Tag> tags = new ArrayList<>(builder.data.size());
        for (Map.Entry<String, Object> each : builder.data.entrySet()) {
            Object value = each.getValue();
            if (value instanceof Date) {
                tags.add(new Tag(each.getKey(), (Date) value));
            } else {
                // Non-date values are turned into string tags with toString.
                tags.add(new Tag(each.getKey(), value.toString()));
            }
        }
        if (builder.firstLaunchTime > 0) {
            tags.add(new Tag("first_launch_time", new Date(builder.firstLaunchTime)));
        }
        if (builder.sdkVersion != null) {
            tags.add(new Tag("logbase_sdk_version", builder.sdkVersion));
        }
        // The snapshot lastId is the last row id from the query.
        return new TagSnapshot(
                builder.lastId,
                tags,
                builder.deleteTagNames
        );
    }

}
