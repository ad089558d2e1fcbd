/*
 * Holds one set of activity analysis results as plain mutable fields. These are distance, energy
 * and food equivalents as floats, the day's intensity state with minutes and counts per intensity
 * level as ints, and an array of positions for each level. Nothing is computed or checked here:
 * each setter stores its argument as given and each getter returns it unchanged.
 */
package com.lanriren.android.band.bean;

public class AnalyseInfo {

	/**
	 * Every field keeps its Java default, 0 or null, until its setter runs.
	 */
	private float distan; //距离

	private float energy; //热量

	private float rice;  //饭

	private float chicken; //鸡腿

	private float cola;

	private float iceCream;

	private int dayIntsty;  //昨天运动状态

	private int highIntstyTime;  //高强度时间
	private int midIntstyTime;	//中强度时间
	private int lowIntstyTime;	//低强度时间

	private int highNum; //高强度次
	private int midNum;
	private int lowNum;
	/**
	 * The setters keep the caller's array reference and the getters return that same array, so a
	 * change made through either side is seen by both. Nothing ties an array's length to the
	 * matching count field such as highNum.
	 */
	private int[] highIndex; //高强度的下标位置
	private int[] midIndex;
	private int[] lowIndex;

	public float getDistan() {
		return distan;
	}

	public float getEnergy() {
		return energy;
	}

	public float getRice() {
		return rice;
	}

	public float getChicken() {
		return chicken;
	}

	public float getCola() {
		return cola;
	}

	public float getIceCream() {
		return iceCream;
	}

	public int getDayIntsty() {
		return dayIntsty;
	}

	public int getHighIntstyTime() {
		return highIntstyTime;
	}

	public int getMidIntstyTime() {
		return midIntstyTime;
	}

	public int getLowIntstyTime() {
		return lowIntstyTime;
	}

	public int getHighNum() {
		return highNum;
	}

	public int getMidNum() {
		return midNum;
	}

	public int getLowNum() {
		return lowNum;
	}

	public int[] getHighIndex() {
		return highIndex;
	}

	public int[] getMidIndex() {
		return midIndex;
	}

	public int[] getLowIndex() {
		return lowIndex;
	}

	public void setDistan(float distan) {
		this.distan = distan;
	}

	public void setEnergy(float energy) {
		this.energy = energy;
	}

	public void setRice(float rice) {
		this.rice = rice;
	}

	public void setChicken(float chicken) {
		this.chicken = chicken;
	}

	public void setCola(float cola) {
		this.cola = cola;
	}

	public void setIceCream(float iceCream) {
		this.iceCream = iceCream;
	}

	public void setDayIntsty(int dayIntsty) {
		this.dayIntsty = dayIntsty;
	}

	public void setHighIntstyTime(int highIntstyTime) {
		this.highIntstyTime = highIntstyTime;
	}

	public void setMidIntstyTime(int midIntstyTime) {
		this.midIntstyTime = midIntstyTime;
	}

	public void setLowIntstyTime(int lowIntstyTime) {
		this.lowIntstyTime = lowIntstyTime;
	}

	public void setHighNum(int highNum) {
		this.highNum = highNum;
	}

	public void setMidNum(int midNum) {
		this.midNum = midNum;
	}

	public void setLowNum(int lowNum) {
		this.lowNum = lowNum;
	}

	public void setHighIndex(int[] highIndex) {
		this.highIndex = highIndex;
	}

	public void setMidIndex(int[] midIndex) {
		this.midIndex = midIndex;
	}

	public void setLowIndex(int[] lowIndex) {
		this.lowIndex = lowIndex;
	}
}
