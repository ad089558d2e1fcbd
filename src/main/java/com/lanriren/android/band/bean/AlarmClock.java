package com.lanriren.android.band.bean;

/**
 * An alarm the band rings: its time, whether it is on, and the days of the week it repeats on.
 */
public class AlarmClock {
    public int timeHour;
    public int timeMinute;
    public boolean isEnabled;
    private final boolean[] repeatingDays;

    public AlarmClock(int timeHour, int timeMinute, boolean isEnabled, boolean[] repeatingDays) {
        this.timeHour = timeHour;
        this.timeMinute = timeMinute;
        this.isEnabled = isEnabled;
        this.repeatingDays = repeatingDays;
    }

    /** @param day 0 to 6, in the order the band takes them */
    public boolean getRepeatingDay(int day) {
        return repeatingDays[day];
    }
}
