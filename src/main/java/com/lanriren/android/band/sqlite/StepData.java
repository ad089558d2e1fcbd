/*
 * A plain holder for four int step values (time, number, miles, calorie) behind getters and
 * setters, with no logic or checks of its own.
 */
package com.lanriren.android.band.sqlite;

public class StepData
{
	private int stepTime;
	private int stepNumber;
	/**
	 * Unlike Step's float distance, miles here is an int, so any fraction is lost when a value is
	 * stored.
	 */
	private int stepMiles;
	private int stepCalorie;

	public int getStepTime()
	{
		return stepTime;
	}

	public void setStepTime(int stepTime)
	{
		this.stepTime = stepTime;
	}

	public int getStepNumber()
	{
		return stepNumber;
	}

	public void setStepNumber(int stepNumber)
	{
		this.stepNumber = stepNumber;
	}

	public int getStepMiles()
	{
		return stepMiles;
	}

	public void setStepMiles(int stepMiles)
	{
		this.stepMiles = stepMiles;
	}

	public int getStepCalorie() {
		return stepCalorie;
	}

	public void setStepCalorie(int stepCalorie) {
		this.stepCalorie = stepCalorie;
	}
	
}
