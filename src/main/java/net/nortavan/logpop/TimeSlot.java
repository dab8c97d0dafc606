package net.nortavan.logpop;

import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

abstract class TimeSlot implements Parcelable {
    /**
     * All JSON reading and writing of TimeSlot is handed to DateTimeSlotBase.DateTimeSlotBaseTypeAdapter.
     */
    public static TypeAdapter<TimeSlot> typeAdapter(Gson gson) {
        return new DateTimeSlotBase.DateTimeSlotBaseTypeAdapter(gson);
    }

    public abstract String getStart();
    public abstract String getEnd();
}
