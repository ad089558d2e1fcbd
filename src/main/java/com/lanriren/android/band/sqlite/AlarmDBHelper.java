/*
 * Keeps alarms in table ALARM of a separate file, alarm.db, with one column per weekday from DAY0
 * to DAY6. getAlarms reads at most three rows, lowest _id first, and turns each into an
 * AlarmClock. A change of database version deletes all stored alarms.
 */
package com.lanriren.android.band.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanriren.android.band.bean.AlarmClock;

import java.util.ArrayList;
import java.util.List;

/**
 * The band's alarms, at most three: hour, minute, on or off, and seven repeat days (1 or 0).
 */
public class AlarmDBHelper extends SQLiteOpenHelper {
    public static final String TABLE = "ALARM";
    /**
     * Column order matches the index AlarmClock.getRepeatingDay takes, so column DAYi holds day i.
     */
    private static final String[] DAYS = { "DAY0", "DAY1", "DAY2", "DAY3", "DAY4", "DAY5", "DAY6" };

    public AlarmDBHelper(Context context) {
        super(context, "alarm.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds ", DAY0 INTEGER NOT NULL DEFAULT 0, DAY1 ..." for all seven days, so a day that
        // an insert leaves out is stored as off.
        StringBuilder days = new StringBuilder();
        for (String day : DAYS) {
            days.append(", ").append(day).append(" INTEGER NOT NULL DEFAULT 0");
        }
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, HOUR INTEGER NOT NULL, MINUTE INTEGER NOT NULL, "
                + "ENABLED INTEGER NOT NULL" + days + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored alarm before the empty table is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** The first three alarms, in the order they were set. */
    public List<AlarmClock> getAlarms() {
        List<AlarmClock> alarms = new ArrayList<AlarmClock>();
        // The limit "3" keeps only the first three rows by _id. try-with-resources closes the
        // cursor even if a column lookup throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id", "3")) {
            while (cursor.moveToNext()) {
                boolean[] repeating = new boolean[DAYS.length];
                for (int i = 0; i < DAYS.length; i++) {
                    // Any non-zero value counts as a repeat day; 0 means the alarm does not repeat
                    // that day.
                    repeating[i] = cursor.getInt(cursor.getColumnIndexOrThrow(DAYS[i])) != 0;
                }
                alarms.add(new AlarmClock(cursor.getInt(cursor.getColumnIndexOrThrow("HOUR")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("MINUTE")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("ENABLED")) != 0, repeating));
            }
        }
        return alarms;
    }
}
