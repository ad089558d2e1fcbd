/*
 * Holds one STEP row as plain fields: the database id, the device, the slot's start time,
 * distance, step count, calories, active time and a sync flag.
 */
package com.lanriren.android.band.sqlite;

/**
 * Entity mapped to table STEP: the steps the band counted in one 15-minute slot.
 */
public class Step {

    /**
     * Boxed so that an entity not yet stored can have a null id, while the primitive fields
     * default to 0 or false.
     */
    private Long id;
    private String device;
    private long startTime;
    private float distance;
    private int count;
    private float calorie;
    private long activeTime;
    private boolean isSync;

    public Step() {
    }

    /**
     * Takes every field in declaration order; the no-argument constructor instead leaves id null
     * and the other fields at 0, false or null.
     */
    public Step(Long id, String device, long startTime, float distance, int count, float calorie, long activeTime, boolean isSync) {
        this.id = id;
        this.device = device;
        this.startTime = startTime;
        this.distance = distance;
        this.count = count;
        this.calorie = calorie;
        this.activeTime = activeTime;
        this.isSync = isSync;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

}
