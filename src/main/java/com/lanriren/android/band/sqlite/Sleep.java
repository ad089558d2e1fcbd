package com.lanriren.android.band.sqlite;

/**
 * Entity mapped to table SLEEP: the band's eight movement readings of one 15-minute slot, kept
 * as a bracketed list such as "[3, 5, 7, 0, 0, 1, 2, 4]".
 */
public class Sleep {

    private Long id;
    private String device;
    private long startTime;
    private String value;

    public Sleep() {
    }

    public Sleep(Long id, String device, long startTime, String value) {
        this.id = id;
        this.device = device;
        this.startTime = startTime;
        this.value = value;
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
