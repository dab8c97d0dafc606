/*
 * Keeps an in-memory copy of the stored message rules and filters it by event name, date range,
 * weekday and time-of-day slots. Rules are reloaded from MessageRuleStorage when the cache is
 * empty or the query time has reached the stored expiry. Once the data is five minutes or more
 * past its expiry, queries return nothing. There is one shared instance, and its synchronized
 * methods guard the mutable cache and the reused Calendar.
 */
package net.nortavan.logpop;

import android.content.Context;

import net.nortavan.logbase.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * MessageRuleを格納し、イベント名と時刻に合致するものを返す。
 */
final class MessageRuleRepositoryImpl implements MessageRuleRepository {
    /**
     * Built once: the first caller's Context creates the PrefsRuleStorage, and Contexts passed
     * later are ignored.
     */
    public static synchronized MessageRuleRepository getInstance(Context context) {
        if (instance == null) {
            MessageRuleStorage storage = new PrefsRuleStorage(context);
            instance = new MessageRuleRepositoryImpl(storage);
        }
        return instance;
    }
    private MessageRuleRepositoryImpl(MessageRuleStorage storage) {
        this.storage = storage;
    }

    @Override
    public synchronized List<MessageRule> getMatchingRules(
            String eventName, long timestamp) {
        List<MessageRule> matchedRules = new ArrayList<>();
        // A reload happens when nothing is cached or the timestamp is at or after validUntil. If
        // load returns null, the old rules and expiry stay in place.
        if (rules.size() == 0 || timestamp >= validUntil.getTime()) {
            MessageRuleStorage.CachedRules messageData = this.storage.load();
            if (null != messageData) {
                this.rules = messageData.getRules();
                this.validUntil = messageData.getValidUntil();
            }
        }
        // Grace window: with validUntil at 12:00:00, queries up to 12:04:59.999 still use the
        // cached rules, and from 12:05:00 on an empty list is returned.
        if (timestamp >= this.validUntil.getTime() + milliseconds5Min) {
            Logger.silentLogger.info(TAG);
            return matchedRules;
        }
        // Computed lazily, on the first matching rule that has time slots, and then reused for the
        // rest of the loop.
        int secondsOfDay = 0;
        for (MessageRule rule : this.rules) {
            if (rule.getEventName().equals(eventName)) {
                DateRange dateRange = rule.getSchedule().getDateRange();
                Long start = dateRange.getStart();
                Long end = dateRange.getEnd();
                // Both bounds are inclusive and a null bound is open. For example, start 1000 and
                // end 2000 match timestamps 1000 through 2000.
                boolean unmatched =
                        ((start != null && start > timestamp)
                                || (end != null && end < timestamp));
                if (unmatched) {
                    continue;
                }
                // Calendar uses the device's default time zone, so the weekday and time of day are
                // local.
                this.calendar.setTimeInMillis(timestamp);
                // dayBits turns Calendar's Sunday=1 to Saturday=7 into a bit per day, from
                // Monday=1 up to Sunday=64. On a Wednesday (4 maps to 4), a daysMask of 5 (Monday
                // plus Wednesday) gives 4, which matches.
                int matchedDays = rule.getSchedule().getDaysMask() & dayBits.get(this.calendar.get(Calendar.DAY_OF_WEEK));
                if (matchedDays == 0) {
                    continue;
                }
                List<TimeSlot> timeRanges = rule.getSchedule().getTimeRanges();
                // A null list means no time restriction. An empty list matches nothing, because no
                // slot can set the flag.
                if (timeRanges != null) {
                    if (secondsOfDay == 0)
                        secondsOfDay = toSeconds(
                                this.calendar.get(Calendar.HOUR_OF_DAY),
                                this.calendar.get(Calendar.MINUTE),
                                this.calendar.get(Calendar.SECOND));
                    boolean timeRangeMatched = false;
                    for (TimeSlot slot : timeRanges) {
                        // Slot times must be "HH:MM:SS" with two digits per part. A slot whose
                        // start or end fails the pattern is passed over rather than raising an
                        // error.
                        Matcher startMatcher = this.timePattern.matcher(slot.getStart());
                        if (startMatcher.matches()) {
                            int startSeconds = toSeconds(Integer.parseInt(startMatcher.group(1)),
                                    Integer.parseInt(startMatcher.group(2)),
                                    Integer.parseInt(startMatcher.group(3)));
                            // A slot only matches within a single day, inclusive at both ends. A
                            // slot whose end comes before its start, such as 22:00:00 to 02:00:00,
                            // cannot match.
                            if (secondsOfDay >= startSeconds) {
                                Matcher endMatcher = this.timePattern.matcher(slot.getEnd());
                                if (endMatcher.matches()) {
                                    int endSeconds = toSeconds(Integer.parseInt(endMatcher.group(1)),
                                            Integer.parseInt(endMatcher.group(2)),
                                            Integer.parseInt(endMatcher.group(3)));
                                    if (secondsOfDay <= endSeconds) {
                                        timeRangeMatched = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (!timeRangeMatched) {
                        continue;
                    }
                }
                // Matches keep the order they have in storage.
                matchedRules.add(rule);
            }
        }
        return matchedRules;
    }

    private static int toSeconds(int hour, int minute, int second) {
        // For example, 09:30:15 gives 9*3600 + 30*60 + 15 = 34215.
        return hour * 60 * 60 + minute * 60 + second;
    }

    @Override
    public synchronized void clearCache() {
        // Only the list is emptied and validUntil is kept; the empty list alone forces a reload on
        // the next query.
        this.rules = new ArrayList<>();
    }

    private List<MessageRule> rules = new ArrayList<>();
    /**
     * Starts at epoch 0, so the first query always reloads.
     */
    private Date validUntil = new Date(0);
    private Calendar calendar = Calendar.getInstance();
    private Map<Integer, Integer> dayBits = new HashMap<Integer, Integer>() {{
        this.put(1, 64);
        this.put(2, 1);
        this.put(3, 2);
        this.put(4, 4);
        this.put(5, 8);
        this.put(6, 16);
        this.put(7, 32);
    }};
    /**
     * matches() needs the whole string to fit, and groups 1 to 3 capture the hour, minute and
     * second.
     */
    private Pattern timePattern = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2})");
    private static MessageRuleRepository instance;
    private final MessageRuleStorage storage;

    /**
     * The five-minute grace after validUntil, in milliseconds.
     */
    private static final long milliseconds5Min = 5 * 60 * 1000L;
    private static final String TAG = "MessageRuleRepositoryImpl";
}
