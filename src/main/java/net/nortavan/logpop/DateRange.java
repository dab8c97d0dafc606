/*
 * Parcelable start and end bounds, in epoch milliseconds; either bound may be null to leave that
 * side open. Gson maps it through DateRangeBase.
 */
package net.nortavan.logpop;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

abstract class DateRange implements Parcelable {
    public abstract Long getStart();
    public abstract Long getEnd();

    public static TypeAdapter<DateRange> typeAdapter(Gson gson) {
        return new DateRangeBase.DateRangeBaseTypeAdapter(gson);
    }
}
