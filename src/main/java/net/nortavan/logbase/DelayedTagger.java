/*
 * Collects tag writes in a TagCache until setTagger supplies a target Tagger, then replays the
 * cache into it and forwards each later write directly. Every path that reads or changes the
 * target or the cache synchronizes on this object, so a write arriving during setTagger waits for
 * the replay to finish.
 */
package net.nortavan.logbase;

import java.util.Date;
import java.util.Map;

import lombok.NonNull;

final class DelayedTagger extends BaseTagger implements TaggerAware {
    // 初期化が完了するまではログはペンディングされる
    private transient Tagger tagger;
    private final TagCache pending = new TagCache();

    private synchronized void flush(@NonNull Tagger tagger) {
        // The order of values and removals does not matter here, because TagCache keeps each key
        // in only one of its two collections.
        replayValues(tagger);
        replayRemovals(tagger);
        pending.clear();
    }

    private void replayValues(Tagger tagger) {
        for (Map.Entry<String, Object> each : pending.data.entrySet()) {
            if (each.getValue() instanceof String) {
                tagger.putTag(each.getKey(), (String) each.getValue());
            } else if (each.getValue() instanceof Date) {
                tagger.putDateTag(each.getKey(), (Date) each.getValue());
            } else {
                // TagCache's put methods store only String or Date values.
                throw new IllegalStateException("Should not reached: " + each);
            }
        }
    }

    private void replayRemovals(Tagger tagger) {
        for (String name : pending.removedKeys) {
            tagger.removeTag(name);
        }
    }

    @Override
    public synchronized void setTagger(Object object) {
        tagger = (Tagger) object;
        // The target is set before the flush under one lock, so writes after this call bypass the
        // cache.
        flush(tagger);
    }

    @Override
    protected final synchronized void doRemove(String name) {
        if (tagger != null) {
            tagger.removeTag(name);
        } else {
            pending.remove(name);
        }
    }

    @Override
    protected final synchronized void doPut(String name, String value) {
        if (tagger != null) {
            tagger.putTag(name, value);
        } else {
            pending.putString(name, value);
        }
    }


    @Override
    protected final synchronized void doPutDate(String name, Date value) {
        if (tagger != null) {
            tagger.putDateTag(name, value);
        } else {
            pending.putDate(name, value);
        }
    }

}
