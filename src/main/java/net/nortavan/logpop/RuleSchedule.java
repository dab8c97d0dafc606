/*
 * Sets when a rule may fire: an optional date range, a weekday bitmask and optional daily time
 * slots. MessageRuleRepositoryImpl checks these in that order. Gson maps it through
 * TimeScheduleBase.
 */
package net.nortavan.logpop;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

abstract class RuleSchedule implements Parcelable {
    public abstract DateRange getDateRange();
    public abstract int getDaysMask();
    public abstract List<TimeSlot> getTimeRanges();
    public static TypeAdapter<RuleSchedule> typeAdapter(Gson gson) {
        return new TimeScheduleBase.TimeScheduleBaseTypeAdapter(gson);
    }
}
