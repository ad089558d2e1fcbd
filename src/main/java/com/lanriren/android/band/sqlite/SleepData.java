package com.lanriren.android.band.sqlite;

/**
 * Sleep figures of a night, a week or a month, in 15-minute records: deep, light (somnolence)
 * and wake counts, the wake-ups, the first and last record's "HH:mm" and the record count.
 */
public class SleepData
{
	private int deepsleep;
	private int somnolence;
	private int wake;
	private int wakenumber;
	private String startTime;
	private String endTime;
	private int time;

	public int getDeepsleep() {
		return deepsleep;
	}

	public void setDeepsleep(int deepsleep) {
		this.deepsleep = deepsleep;
	}

	public int getSomnolence() {
		return somnolence;
	}

	public void setSomnolence(int somnolence) {
		this.somnolence = somnolence;
	}

	public int getWake() {
		return wake;
	}

	public void setWake(int wake) {
		this.wake = wake;
	}

	public void setWakenumber(int wakenumber) {
		this.wakenumber = wakenumber;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
