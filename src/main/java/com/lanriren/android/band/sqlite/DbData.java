/*
 * Reads step and sleep rows through the shared greenDAO session Db.daoSession and turns them into
 * daily, hourly, weekly and monthly totals and chart arrays; the session must be open before any
 * query method is called. Each query builds a QueryBuilder, selects rows by a StartTime range in
 * epoch milliseconds, and then sums or classifies the rows in memory. Most step queries also
 * require the ActiveTime literal, and most sleep queries the "band" device. The Calendar helpers
 * near the end turn day, week and month offsets from now into range bounds; the week helpers
 * return seconds, so their callers multiply by 1000. getAverageAnalyseInfo feeds per-minute step
 * curves from getDbMinuteStep into SportAnalyzer and averages the results per day.
 */
package com.lanriren.android.band.sqlite;

import com.lanriren.algo.SportAnalyzer;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.bean.AnalyseInfo;
import com.lanriren.android.band.utils.MyLog;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Only static members. Apart from TAG, the one field it keeps is mSportAnalyzer, and only
 * getAverageAnalyseInfo writes it.
 */
public class DbData {
	/**
	 * getAverageAnalyseInfo creates this on each call and then replaces it with the object
	 * daySptAlgo returns for each day, so it holds the last day analysed.
	 */
	static SportAnalyzer mSportAnalyzer;
	private static final String TAG = "DbData";
	/**
	 * Sums Count over rows with the ActiveTime literal and a StartTime from 00:00 of the day up to,
	 * not including, 00:00 of the next day.
	 */
	public static int getDbstepNumber(int time){
		StepDao stepDao = Db.daoSession.getStepDao();
		QueryBuilder<Step> builder = stepDao.queryBuilder();
		// time is a day offset from today: 0 is today and -1 is yesterday. Both bounds are epoch
		// milliseconds in the device's default time zone.
		long times = getTimeMillis(0,time);
		long timet = getTimeMillis(24,time);
		builder.where(StepDao.Properties.ActiveTime.eq("123"),builder.and(StepDao.Properties.StartTime.ge(times), StepDao.Properties.StartTime.lt(timet)));
		List<Step> steps = builder.list();
		int sum=0;
		for (Step r : steps) {
			// Count is added to an int, so a day with no matching rows returns 0.
			sum += r.getCount();
		}
		return sum;
	}
	/**
	 * Totals steps, distance and calories for week offset time (0 is this week, -1 is last week)
	 * into a new StepData. The week is the Monday-to-Monday span given by the week helpers.
	 */
	public static StepData getDbstepNumberweek(int time){
		StepDao stepDao = Db.daoSession.getStepDao();
		QueryBuilder<Step> builder = stepDao.queryBuilder();
		StepData stepData=new StepData();
		long times = getTimesWeekmorning(time);
		long timet = getTimesWeeknight(time);
		// The week helpers return seconds held in longs here, so both bounds are scaled by 1000 to
		// compare with the millisecond StartTime without int overflow.
		builder.where(StepDao.Properties.ActiveTime.eq("123"),builder.and(StepDao.Properties.StartTime.ge(times*1000), StepDao.Properties.StartTime.lt(timet*1000)));
		List<Step> steps = builder.list();
		int stepsum=0;
		int miles=0;
		int calorie=0;
		for (Step r : steps) {
			stepsum += r.getCount();
			miles+= r.getDistance();
			calorie+=r.getCalorie();
		}
		stepData.setStepCalorie(calorie);
		stepData.setStepMiles(miles);
		stepData.setStepNumber(stepsum);
		// Each row counts as 15 units of time, so 8 rows give 120. getDbStepTime and
		// getDbstepNumberMonth use the same rule.
		stepData.setStepTime(steps.size()*15);
		return stepData;
	}
	
	/**
	 * Gives the same three totals and row-based time as getDbstepNumberweek, but over one calendar
	 * month; offset 0 is the current month.
	 */
	public static StepData getDbstepNumberMonth(int time){
		StepDao stepDao = Db.daoSession.getStepDao();
		QueryBuilder<Step> builder = stepDao.queryBuilder();
		StepData stepData=new StepData();
		long times = getTimesMonthmorning(time);
		long timet = getTimesMonthnight(time);
		// The month helpers already return milliseconds, so unlike the week query these bounds are
		// used unscaled.
		builder.where(StepDao.Properties.ActiveTime.eq("123"),builder.and(StepDao.Properties.StartTime.ge(times), StepDao.Properties.StartTime.lt(timet)));
		List<Step> steps = builder.list();
		int stepsum=0;
		int miles=0;
		int calorie=0;
		for (Step r : steps) {
			stepsum += r.getCount();
			miles+= r.getDistance();
			calorie+=r.getCalorie();
		}
		stepData.setStepCalorie(calorie);
		stepData.setStepMiles(miles);
		stepData.setStepNumber(stepsum);
		stepData.setStepTime(steps.size()*15);
		return stepData;
	}
	
	/**
	 * Sums Distance over the same one-day window and ActiveTime filter as getDbstepNumber.
	 */
	public static int getDbstepMiles(int time){
		StepDao stepDao = Db.daoSession.getStepDao();
		QueryBuilder<Step> builder = stepDao.queryBuilder();
		long times = getTimeMillis(0,time);
		long timet = getTimeMillis(24,time);
		builder.where(StepDao.Properties.ActiveTime.eq("123"),builder.and(StepDao.Properties.StartTime.ge(times), StepDao.Properties.StartTime.lt(timet)));
		List<Step> steps = builder.list();
		int sum=0;
		for (Step r : steps) {
			sum += r.getDistance();
		}
		return sum;
	}
	
	/**
	 * Counts the day's matching rows and multiplies by 15: 10 rows give 150.
	 */
	public static int getDbStepTime(int time){
		StepDao stepDao = Db.daoSession.getStepDao();
		QueryBuilder<Step> builder = stepDao.queryBuilder();
		long times = getTimeMillis(0,time);
		long timet = getTimeMillis(24,time);
		builder.where(StepDao.Properties.ActiveTime.eq("123"),builder.and(StepDao.Properties.StartTime.ge(times), StepDao.Properties.StartTime.lt(timet)));
		List<Step> steps = builder.list();
		return steps.size()*15;
	}
	
	/**
	 * Sums Calorie over the same one-day window and filter as getDbstepNumber.
	 */
	public static int getDbstepCalorie(int time){
		StepDao stepDao = Db.daoSession.getStepDao();
		QueryBuilder<Step> builder = stepDao.queryBuilder();
		long times = getTimeMillis(0,time);
		long timet = getTimeMillis(24,time);
		builder.where(StepDao.Properties.ActiveTime.eq("123"),builder.and(StepDao.Properties.StartTime.ge(times), StepDao.Properties.StartTime.lt(timet)));
		List<Step> steps = builder.list();
		int sum=0;
		for (Step r : steps) {
			sum += r.getCalorie();		
		}
		return sum;
	}
	
	/**
	 * Builds a 1440-entry per-minute step curve for day offset time by spreading each
	 * quarter-hour's total evenly over its 15 minutes.
	 */
	public static float[] getDbMinuteStep(int time){
		ArrayList<Float> minuteStepList=new ArrayList<Float>();
		ArrayList<Integer> quaterStepList=new ArrayList<Integer>();
		float[] minuteStepArray=new float[1440];
		for(int i=0;i<96;i++){
			// Quarter i starts at minute i*15: 00:00, 00:15 and so on up to 23:45. Rows are
			// matched by StartTime exactly equal to that mark, with no ActiveTime filter, so a row
			// starting off the mark is not counted.
			long timestart=getTimeminute(i*15,time);
			// One query per quarter, so each call runs 96 queries.
			StepDao stepDao = Db.daoSession.getStepDao();
			QueryBuilder<Step> builder = stepDao.queryBuilder();
			builder.where(StepDao.Properties.StartTime.eq(timestart));
			List<Step> steps = builder.list();
			int sum=0;
			for (Step r : steps) {
				sum += r.getCount();
			}
			quaterStepList.add(sum);
		}
		for(int i=0;i<96;i++){
			// Float division, so no step is lost: 100 steps in a quarter give 6.67 a minute.
			float j=quaterStepList.get(i)/15f;
			for(int k=0;k<15;k++){
				minuteStepList.add(j);
			}
		}
		// 96 quarters times 15 minutes fill exactly 1440 entries, so every index is set.
		for(int i=0;i<1440;i++){
			// Every minute is raised by 30.0, so a quarter with no steps yields 30.0, not 0. These
			// raised values are what getAverageAnalyseInfo hands to SportAnalyzer.
			minuteStepArray[i]=minuteStepList.get(i)+30.0f;
		}
		return minuteStepArray;
	}
	/**
	 * Bucket i covers hour i up to, not including, hour i+1. For i = 23, the end of hour 24 rolls
	 * over to 00:00 of the next day.
	 */
	public static List<Integer> getDbHourStep(int time){
		ArrayList<Integer> hourStepList=new ArrayList<Integer>();
		// One query per hour, 24 per call. Entry i of the returned list is hour i's summed Count.
		for(int i=0;i<24;i++){
			long timestart=getTimeMillis(i,time);
			long timeend=getTimeMillis(i+1,time);
			StepDao stepDao = Db.daoSession.getStepDao();
			QueryBuilder<Step> builder = stepDao.queryBuilder();
			builder.where(StepDao.Properties.ActiveTime.eq("123"),builder.and(StepDao.Properties.StartTime.ge(timestart), StepDao.Properties.StartTime.lt(timeend)));
			List<Step> steps = builder.list();
			int sum=0;
			for (Step r : steps) {
				sum += r.getCount();
			}
			hourStepList.add(sum);
		}
		return hourStepList;
	}
	/**
	 * Returns the day's rows whose IsSync column equals the string "false", whatever their
	 * ActiveTime, in query order.
	 */
	public static List<Step> getIsSync(int time){
		long timeh=getTimeMillis(0,time);
		long timed=getTimeMillis(24,time);
		StepDao stepDao = Db.daoSession.getStepDao();
		QueryBuilder<Step> builder = stepDao.queryBuilder();
		// Uses the same 00:00-to-next-00:00 window as getDbstepNumber; an empty result is returned
		// as an empty list.
		builder.where(StepDao.Properties.IsSync.eq("false"),builder.and(StepDao.Properties.StartTime.ge(timeh), StepDao.Properties.StartTime.lt(timed)));
		List<Step> steps = builder.list();
		return steps;
	}
	/**
	 * Returns seven daily step totals for week offset time, with Monday first.
	 */
	public static List<Integer> getWeekStep(int time){
		ArrayList<Integer> hourStepList=new ArrayList<Integer>();
		long timestart=getTimesWeekmorning(time);
		for(int i=0;i<7;i++){
			// Bounds are built in seconds from the Monday start and scaled to milliseconds in the
			// query. Day i runs from Monday plus i days to Monday plus i+1 days; for example, i =
			// 2 is Wednesday.
			long timeh = timestart + i * 24 * 60 * 60;
			long timed= timestart + (i+1)*24 * 60 * 60;
			StepDao stepDao = Db.daoSession.getStepDao();
			QueryBuilder<Step> builder = stepDao.queryBuilder();
			builder.where(StepDao.Properties.ActiveTime.eq("123"),builder.and(StepDao.Properties.StartTime.ge(timeh*1000), StepDao.Properties.StartTime.lt(timed*1000)));
			List<Step> steps = builder.list();			
			int sum=0;
			for (Step r : steps) {
				sum += r.getCount();				
			}
			hourStepList.add(sum);
		}
		return hourStepList;
	}
	/**
	 * Returns one step total per day of month offset month. It fetches the whole month once and
	 * buckets the rows in memory rather than querying per day.
	 */
	public static ArrayList<Integer> getMonthStep(int month){
		ArrayList<Integer> monthStepList=new ArrayList<Integer>();
		// The day count is the millisecond span divided by 86,400,000 and truncated, so a 31-day
		// month gives 31 buckets.
		long monthDays =(getTimesMonthnight(month)-getTimesMonthmorning(month))/(1000*60*60*24);
		StepDao stepDao = Db.daoSession.getStepDao();
		QueryBuilder<Step> builder = stepDao.queryBuilder();
		builder.where(StepDao.Properties.ActiveTime.eq("123"),builder.and(StepDao.Properties.StartTime.ge(getTimesMonthmorning(month)), StepDao.Properties.StartTime.lt(getTimesMonthnight(month))));
		MyLog.e("时间", getTimesMonthmorning(month)+"jies"+getTimesMonthnight(month)+"day"+monthDays);
		List<Step> steps = builder.list();
		long timestart=getTimesMonthmorning(month);
		for(int i=0;i<monthDays;i++){
			// The 1000L makes the product long. Buckets are fixed 24-hour steps from 00:00 on the
			// 1st.
			long timeh = timestart + i * 24 * 60 * 60*1000L;
			long timed= timestart + (i+1)*24 * 60 * 60*1000L;
			int sum=0;
			for (Step r : steps) {
				// Each day rescans every row of the month, so the work grows with days times rows.
				if(r.getStartTime()>=timeh&&r.getStartTime()<timed){
					sum += r.getCount();
				}
			}
			monthStepList.add(sum);
		}
		return monthStepList;
	}
	/**
	 * Classifies each sleep record in the nights of week offset time, the week getSleepweek
	 * charts, each night running from 20:00 to 10:00 of the next day. A quotient of 10 or less
	 * counts as deep, 11 to 20 as somnolence, and above 20 as wake.
	 */
	public static SleepData getWeekSleep(int time){
		SleepDao sleepDao = Db.daoSession.getSleepDao();
		QueryBuilder<Sleep> builder = sleepDao.queryBuilder();
		SleepData sleepData=new SleepData();
		long timestart=getTimesWeekmorning(time);
		// The fetch has strict bounds from Monday 00:00 to the next Monday 00:00, scaled from the
		// seconds the week helper returns.
		builder.where(SleepDao.Properties.Device.eq("band"),builder.and(SleepDao.Properties.StartTime.gt(timestart*1000), SleepDao.Properties.StartTime.lt((604800+timestart)*1000)));
		List<Sleep> sleeps = builder.list();
		int somnolence=0;
		int deepsleep=0;
		int wake=0;
		int wakenumber=0;
		// The flag starts true and carries across nights. A wake record adds to wakenumber only
		// when it is the first wake seen or follows a deep or somnolence record, so a run of wake
		// records adds to wake each time but to wakenumber once.
		boolean	wakenjudgment=true;
		for(int i=0;i<7;i++){
			long timeh=timestart+i*24 * 60 * 60+20*60*60;
			long timed=timestart+(i+1)*24 * 60 * 60+10*60*60;
			for (Sleep r : sleeps) {
			if (r.getStartTime() >= timeh*1000 && r.getStartTime() < timed*1000) {
				// Value holds a bracketed list of readings. The brackets are stripped and the text
				// split on ", ", so each piece must parse as an integer, or Integer.valueOf throws
				// NumberFormatException.
				String sleepstrength = r.getValue().replace("[", "").replace("]", "");
				String s1[] = sleepstrength.split(", ");
				int sum=0;
				for(int b=0;b<s1.length;b++){
					sum+=Integer.valueOf(s1[b]);
				}
				// The average over the record's 8 readings, as in the other sleep methods; the
				// thresholds 10 and 20 apply to it.
				sum=sum/8;
				if(sum<=10){
					deepsleep++;	
					wakenjudgment=true;
				}else if(sum>10&&sum<=20){
					somnolence++;
					wakenjudgment=true;
				}else if(sum>20){
					wake++;
					if(wakenjudgment){		
					wakenumber++;
					wakenjudgment=false;
					}
				}			
				// The setters run only inside a match, so a week with no matching records returns
				// a SleepData with its default fields.
				sleepData.setDeepsleep(deepsleep);
				sleepData.setSomnolence(somnolence);
				sleepData.setWake(wake);
				sleepData.setWakenumber(wakenumber);
		}
	}
}
		return sleepData;
	}
	public static SleepData getWeekSleepAverage(int time){
		SleepDao sleepDao = Db.daoSession.getSleepDao();
		QueryBuilder<Sleep> builder = sleepDao.queryBuilder();
		SleepData sleepData=new SleepData();
		long timest=getTimesWeekmorning(time)-86400;
		for (int i = 0; i < 7; i++) {
			MyLog.e("Dbdate", timest+"");
		}
		return sleepData;
	}
	/**
	 * Counts deep, somnolence and wake records over the nights of month offset time. It uses the
	 * same average-over-8 thresholds as getWeekSleep, without counting wake episodes.
	 */
	public static SleepData getMonthSleep(int time){
		SleepDao sleepDao = Db.daoSession.getSleepDao();
		QueryBuilder<Sleep> builder = sleepDao.queryBuilder();
		Long startMonth=getTimesMonthmorning(time);
		Long endMonth=getTimesMonthnight(time);
		long monthDays =(endMonth-startMonth)/(1000*60*60*24);
		SleepData sleepData=new SleepData();
		// The bounds are strict, so a record starting exactly at 00:00 on the 1st is excluded.
		builder.where(SleepDao.Properties.Device.eq("band"),builder.and(SleepDao.Properties.StartTime.gt(startMonth), SleepDao.Properties.StartTime.lt(endMonth)));
		List<Sleep> sleeps = builder.list();
		int somnolence=0;
		int deepsleep=0;
		int wake=0;
		for(int i=0;i<monthDays;i++){
			// Night i runs from 20:00 on day i to 08:00 on day i+1, in milliseconds. The 1000L
			// keeps the day term long, and 20*60*60*1000 = 72,000,000 still fits in an int.
			long timeh=startMonth+i*24*60*60*1000L+20*60*60*1000;
			long timed=startMonth+(i+1)*24*60*60*1000L+8*60*60*1000;
			for (Sleep r : sleeps) {
			if (r.getStartTime() >= timeh && r.getStartTime() < timed) {
				String sleepstrength = r.getValue().replace("[", "").replace("]", "");
				String s1[] = sleepstrength.split(", ");
				int sum=0;
				for(int b=0;b<s1.length;b++){
					sum+=Integer.valueOf(s1[b]);
				}
				sum=sum/8;
				if(sum<=10){
					deepsleep++;			
				}else if(sum>10&&sum<=20){
					somnolence++;
				}else if(sum>20){
					wake++;
				}			
				sleepData.setDeepsleep(deepsleep);
				sleepData.setSomnolence(somnolence);
				sleepData.setWake(wake);	
		}
	}
}
		return sleepData;
	}
	/**
	 * Sums up the night before day offset time: rows of the "band" device from 20:00 of the
	 * previous day to 08:00 of the day, counted by class, with start and end times as HH:mm.
	 */
	public static SleepData getDeepsleep(int time){
		List timeList=new ArrayList();
		SleepData sleepdata=new SleepData();
		SleepDao sleepDao = Db.daoSession.getSleepDao();
		QueryBuilder<Sleep> builder = sleepDao.queryBuilder();
		// For time = 0, the window runs from yesterday 20:00, inclusive, to today 08:00,
		// exclusive.
		builder.where(SleepDao.Properties.Device.eq("band"),builder.and(SleepDao.Properties.StartTime.ge(getTimeMillis(20,time-1)), SleepDao.Properties.StartTime.lt(getTimeMillis(8,time))));
		List<Sleep> sleeps = builder.list();
		int somnolence=0;
		int deepsleep=0;
		int wake=0;
		String startTime="";
		String endTime="";
		// Start and end come from the first and last rows in query order. With no rows they keep
		// their initial values and every count stays 0.
		if(sleeps.size()>0){
			startTime=getTimeHourString(sleeps.get(0).getStartTime());
			endTime=getTimeHourString(sleeps.get(sleeps.size()-1).getStartTime());
		}
		for (Sleep r : sleeps) {
			String sleepstrength = r.getValue().replace("[", "").replace("]", "");
			String s1[] = sleepstrength.split(", ");
			int sum=0;
			for(int i=0;i<s1.length;i++){
				sum+=Integer.valueOf(s1[i]);
			}
			sum=sum/8;
			if(sum<=10){
				deepsleep++;			
			}else if(sum>10&&sum<=20){
				somnolence++;
			}else if(sum>20){
				wake++;
			}			
		}
		sleepdata.setDeepsleep(deepsleep);
		sleepdata.setSomnolence(somnolence);
		timeList.add(sleeps.size());
		MyLog.e("list", timeList.toString());
		sleepdata.setStartTime(startTime);
		sleepdata.setWake(wake);
		sleepdata.setEndTime(endTime);
		// Time is set to the row count, not a duration: 32 rows give 32.
		sleepdata.setTime(sleeps.size());
		return sleepdata;
	}
	/**
	 * Returns a raw List over the same night window as getDeepsleep. Entry 0 is the start HH:mm,
	 * entry 1 the end HH:mm, entry 2 a double[] with one code per row (1 deep, 2 somnolence, 3
	 * wake), and entry 3 the Boolean wakec.
	 */
	public static List getDeepSleepList(int time){
		List timeList=new ArrayList();
		SleepData sleepdata=new SleepData();
		SleepDao sleepDao = Db.daoSession.getSleepDao();
		QueryBuilder<Sleep> builder = sleepDao.queryBuilder();
		int wakenumber=0;
		boolean wakec=false;
		builder.where(SleepDao.Properties.Device.eq("band"),builder.and(SleepDao.Properties.StartTime.ge(getTimeMillis(20,time-1)), SleepDao.Properties.StartTime.lt(getTimeMillis(8,time))));
		List<Sleep> sleeps = builder.list();
		String startTime="";
		String endTime="";
		if(sleeps.size()>0){
			startTime=getTimeHourString(sleeps.get(0).getStartTime());
			endTime=getTimeHourString(sleeps.get(sleeps.size()-1).getStartTime());
		}
		// One slot per fetched row in query order, so the array's length equals the night's record
		// count.
		double[] sleep = new double[sleeps.size()];
		for(int c=0;c<sleeps.size();c++){
			String sleepstrength = sleeps.get(c).getValue().replace("[", "").replace("]", "");
			String s1[] = sleepstrength.split(", ");
			int sum=0;
			for(int i=0;i<s1.length;i++){
				sum+=Integer.valueOf(s1[i]);
			}
			sum=sum/8;
			if(sum<=10){
				sleep[c]=1;	
				wakec=true;
			}else if(sum>10&&sum<=20){
				sleep[c]=2;	
				wakec=true;
			}else if(sum>20){
				sleep[c]=3;	
				if(wakec){
					wakenumber++;
					wakec=false;
				}
			}
		}
		timeList.add(startTime);
		timeList.add(endTime);
		timeList.add(sleep);
		// wakec is true only when the last row was deep or somnolence; it is false after a wake
		// row or when there are no rows.
		timeList.add(wakec);		
		return timeList;
	}
	/**
	 * Returns three seven-entry arrays (deep, somnolence, wake), each giving seconds per night of
	 * week offset time.
	 */
	public static List<double[]> getSleepweek(int time){
		SleepData sleepdata=new SleepData();
		List<double[]> sleeplist=new ArrayList();
		SleepDao sleepDao = Db.daoSession.getSleepDao();
		QueryBuilder<Sleep> builder = sleepDao.queryBuilder();
		SleepData sleepData=new SleepData();
		long timestart=getTimesWeekmorning(time);
		long time1=(timestart)*1000;
		long time2=(604800+timestart)*1000;
		builder.where(SleepDao.Properties.Device.eq("band"),builder.and(SleepDao.Properties.StartTime.gt(time1), SleepDao.Properties.StartTime.lt(time2)));
		List<Sleep> sleeps = builder.list();
		double[] deepsleeps = new double[7];
		double[] somnolencesleeps = new double[7];
		double[] wakesleep = new double[7];
		for(int i=0;i<7;i++){
			double somnolence=0;
			double deepsleep=0;
			double wake=0;
			long timeh=timestart+i*24 * 60 * 60+20*60*60;
			// Each night here ends at 08:00 of the next day, unlike the 10:00 end in getWeekSleep.
			long timed=timestart+(i+1)*24 * 60 * 60+8*60*60;
			for(int s=0;s<sleeps.size();s++){
				if (sleeps.get(s).getStartTime() >= timeh*1000 && sleeps.get(s).getStartTime() < timed*1000) {
					String sleepstrength = sleeps.get(s).getValue().replace("[", "").replace("]", "");
					String s1[] = sleepstrength.split(", ");
					int sum=0;
					for(int b=0;b<s1.length;b++){
						sum+=Integer.valueOf(s1[b]);
					}
					sum=sum/8;
					if(sum<=10){
						deepsleep++;	
					}else if(sum>10&&sum<=20){
						somnolence++;
					}else if(sum>20){
						wake++;
					}			
					// Each record counts as 15 minutes stored as seconds: 6 deep records give
					// 6*15*60 = 5400.
					deepsleeps[i]=(double) (deepsleep*15*60);
					somnolencesleeps[i]=(double)(somnolence*15*60);
					wakesleep[i]=(double)(wake*15*60);
				}	
		}	
	}
		// The list order is fixed as deep, somnolence, wake, and callers index it by position.
		sleeplist.add(deepsleeps);
		sleeplist.add(somnolencesleeps);
		sleeplist.add(wakesleep);
		return sleeplist;
	}
	/**
	 * Builds the same three arrays as getSleepweek, with one entry per day of month offset time,
	 * using the night windows of getMonthSleep.
	 */
	public static List<double[]> getSleepmonth(int time){
		List<double[]> sleeplist=new ArrayList();
		SleepDao sleepDao = Db.daoSession.getSleepDao();
		QueryBuilder<Sleep> builder = sleepDao.queryBuilder();
		Long startMonth=getTimesMonthmorning(time);
		Long endMonth=getTimesMonthnight(time);
		long monthDays =(endMonth-startMonth)/(1000*60*60*24);
		SleepData sleepData=new SleepData();
		builder.where(SleepDao.Properties.Device.eq("band"),builder.and(SleepDao.Properties.StartTime.gt(startMonth), SleepDao.Properties.StartTime.lt(endMonth)));
		List<Sleep> sleeps = builder.list();
		// monthDays is cast to int to size the arrays: 28 to 31 for a calendar month. Nights with
		// no records stay 0.
		double[] deepsleeps = new double[(int)monthDays];
		double[] somnolencesleeps = new double[(int)monthDays];
		double[] wakesleep = new double[(int)monthDays];
		for(int i=0;i<monthDays;i++){
			double somnolence=0;
			double deepsleep=0;
			double wake=0;
			long timeh=startMonth+i*24*60*60*1000L+20*60*60*1000;
			long timed=startMonth+(i+1)*24*60*60*1000L+8*60*60*1000;
			for (Sleep r : sleeps) {
				if (r.getStartTime() >= timeh && r.getStartTime() < timed) {
					String sleepstrength = r.getValue().replace("[", "").replace("]", "");
					String s1[] = sleepstrength.split(", ");
					int sum=0;
					for(int b=0;b<s1.length;b++){
						sum+=Integer.valueOf(s1[b]);
					}
					sum=sum/8;
					if(sum<=10){
						deepsleep++;	
					}else if(sum>10&&sum<=20){
						somnolence++;
					}else if(sum>20){
						wake++;
					}			
					deepsleeps[i]=(double) (deepsleep*15*60);
					somnolencesleeps[i]=(double)(somnolence*15*60);
					wakesleep[i]=(double)(wake*15*60);
				}	
		}	
	}
		sleeplist.add(deepsleeps);
		sleeplist.add(somnolencesleeps);
		sleeplist.add(wakesleep);
		return sleeplist;
	}
	/**
	 * Returns epoch milliseconds of minute `minute` of the day, today plus `before` days, with a
	 * negative value meaning the past, as in getTimeMillis.
	 */
	public static long getTimeminute(int minute, int before) {
		// Hour and minute are set before the day shift: minute 1425 becomes 23:45 today, then
		// moves by before days.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, minute/60);
		cal.set(Calendar.MINUTE, minute%60);
		cal.add(Calendar.DATE, before);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND,0);
		return  cal.getTimeInMillis();
	}
	/**
	 * Returns epoch milliseconds of hour:00 on today plus before days, in the default time zone.
	 * Calendar is lenient, so hour 24 rolls over to 00:00 of the next day; getTimeMillis(24, 0) is
	 * midnight tonight.
	 */
	public static long getTimeMillis(int hour, int before) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.add(Calendar.DATE, before);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND,0);
		return  cal.getTimeInMillis();
	}
	/**
	 * Returns epoch seconds, not milliseconds, of Monday 00:00 of the current week shifted by
	 * `day` weeks. The week runs Monday to Sunday whatever the locale, so a Sunday belongs to the
	 * week that began six days before. Callers multiply by 1000 before comparing with StartTime.
	 */
	public static int getTimesWeekmorning(int day) {
        Calendar cal = Calendar.getInstance();
        // This set clears the hour, minute and second but not the milliseconds. The division by
        // 1000 below drops them, so the result is a whole second.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // For day = -1 this subtracts 604,800 seconds, giving last Monday 00:00.
        return  (int)(cal.getTimeInMillis()/1000+ day*7 * 24 * 60 * 60);
    }
	/**
	 * Returns epoch seconds of the Monday 00:00 that ends week `day`, one week after
	 * getTimesWeekmorning(day).
	 */
	public static int getTimesWeeknight(int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Adds day+1 weeks in seconds: for day = 0 that is this Monday plus 604,800, the next
        // Monday.
        return (int)(cal.getTimeInMillis()/1000+ (day+1)*7 * 24 * 60 * 60);
    }
	/**
	 * Returns epoch milliseconds of 00:00 on day 1 of the current month shifted by `month`
	 * months. The day is set to 1 before the month add, so the add never clamps a day like 31.
	 */
	public static long getTimesMonthmorning(int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
        // Clears milliseconds so the bound falls exactly on 00:00:00.000.
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        cal.add(Calendar.MONTH, month);
        return cal.getTimeInMillis();
    }
    /**
     * Returns epoch milliseconds of 00:00 on the 1st of the month after month offset month, the
     * exclusive end that pairs with getTimesMonthmorning.
     */
    public static long getTimesMonthnight(int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Hour 24 on the last day resolves to the 1st of the next month when add runs, and a day
        // of 1 is never clamped by the add. For March, day 31 hour 24 becomes April 1, and month =
        // -1 then gives March 1.
        cal.set(Calendar.HOUR_OF_DAY, 24);
        cal.add(Calendar.MONTH, month);
        return cal.getTimeInMillis();
    }
    
	/**
	 * Truncates a millisecond time to 00:00 of its local day by formatting it as yyyy-MM-dd and
	 * parsing it back.
	 */
	public static long getTimesyyyymmdd(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String  a = formatter.format(time);
		Date date = null;
		try {
			date = formatter.parse(a);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If parsing failed, date stays null and this call throws NullPointerException.
		return date.getTime();
	}
	public static String getTimeString(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String  a = formatter.format(time);
		return a;
	}
	/**
	 * Formats in 24-hour HH:mm in the default time zone, dropping the date.
	 */
	public static String getTimeHourString(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String  a = formatter.format(time);
		return a;
	}
	/**
	 * Parses a yyyy-MM-dd string to epoch milliseconds of that local midnight.
	 */
	public static Long getTimeLong(String time) {
		MyLog.e("时间", time+"----------");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = formatter.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
     // For an unparseable string the stack trace is printed, date stays null, and this line throws
     // NullPointerException.
     Long timeStemp=date.getTime();
		return timeStemp;
	}
	
	//分析工具类
	public static int getStepSum(int type,int time){
		List<Integer> stepList=new ArrayList<Integer>();
		// Type 2 sums the seven days of getWeekStep and type 3 the days of getMonthStep. Any other
		// type leaves the list empty and returns 0.
		switch(type){
		case 2:
			stepList=DbData.getWeekStep(time);
			break;
		case 3:
			stepList=DbData.getMonthStep(time);
			break;
		}
		int count=0;
		for(int i=0;i<stepList.size();i++){
			count+=stepList.get(i);
		}
		return count;
	}
	/**
	 * Averages SportAnalyzer's daily results over the days of a week (type 2) or month (type 3) at
	 * offset time. Any other type returns an AnalyseInfo on which no setter was called.
	 */
	public static AnalyseInfo getAverageAnalyseInfo(int type,int time){
		mSportAnalyzer=new SportAnalyzer();
		AnalyseInfo mAnalyseInfo=new AnalyseInfo();
		int[] userInfo=new int[3];
		userInfo[0]=AppConfig.getGender();
		// The weight string is parsed as an integer and divided by 1000 with integer division, so
		// 65000 and 65500 both give 65. A non-numeric string throws NumberFormatException.
		userInfo[1]=Integer.parseInt(AppConfig.getWeight())/1000;
		userInfo[2]=25;
		int infoNum=userInfo.length;
		
		Calendar cal = Calendar.getInstance();
		MyLog.e("type=",type+"");
		MyLog.e("time=",time+"");
		
		// Date.getDay() returns 0 for Sunday up to 6 for Saturday; a Sunday counts 7, so the week
		// so far is never empty. Day i counts from the period's first day (Monday, the 1st), so
		// the current period runs to today. For a past period (time < 0), the full 7 or 30 days
		// are used instead.
		int dayOffsetWeek=cal.getTime().getDay()==0?7:cal.getTime().getDay();
		int dayOffsetMonth=cal.get(Calendar.DAY_OF_MONTH);
		MyLog.e("dayOffsetWeek",dayOffsetWeek+"");
		MyLog.e("dayOffsetMonth", dayOffsetMonth+"");
		float distan=0;
		float energy=0;
		float rice=0;
		float chicken=0;
		float cola=0;
		float iceCream=0;
		int dayIntsty=0;
		int highIntstyTime=0;
		int midIntstyTime=0;
		int lowIntstyTime=0;
		switch(type){
		case 2:
			int offset=dayOffsetWeek;
			if(time<0){
				offset=7;
			}
			for(int i=0;i<offset;i++){
				// The day offset is time*7, less today's weekday, plus 1 plus i. On Wednesday (3)
				// with time = 0, i = 0 gives -2, Monday, and i = 2 gives 0, today.
				float[] stepData=DbData.getDbMinuteStep(time*7-dayOffsetWeek+1+i);
				// The object daySptAlgo returns replaces mSportAnalyzer, and the getters below
				// read from it.
				mSportAnalyzer=mSportAnalyzer.daySptAlgo(stepData, stepData.length, userInfo, infoNum);
				distan+=mSportAnalyzer.getDistan();
				energy+=mSportAnalyzer.getEnergy();
				rice+=mSportAnalyzer.getRice();
				chicken+=mSportAnalyzer.getChicken();
				cola+=mSportAnalyzer.getCola();
				iceCream+=mSportAnalyzer.getIceCream();
				dayIntsty+=mSportAnalyzer.getDayIntsty();
				highIntstyTime+=mSportAnalyzer.getHighIntstyTime();
				midIntstyTime+=mSportAnalyzer.getMidIntstyTime();
				lowIntstyTime+=mSportAnalyzer.getLowIntstyTime();
			}
			// The float fields divide exactly. The four int fields use integer division, so 10
			// over 7 days gives 1.
			distan= distan/offset;
			energy= energy/offset;
			rice= rice/offset;
			chicken= chicken/offset;
			cola= cola/offset;
			iceCream= iceCream/offset;
			dayIntsty=dayIntsty/offset;
			highIntstyTime=highIntstyTime/offset;
			midIntstyTime=midIntstyTime/offset;
			lowIntstyTime=lowIntstyTime/offset;
			
			mAnalyseInfo.setChicken(chicken);
			mAnalyseInfo.setCola(cola);
			mAnalyseInfo.setDayIntsty(dayIntsty);
			mAnalyseInfo.setDistan(distan);
			mAnalyseInfo.setEnergy(energy);
			mAnalyseInfo.setRice(rice);
			mAnalyseInfo.setIceCream(iceCream);
			mAnalyseInfo.setHighIntstyTime(highIntstyTime);
			mAnalyseInfo.setMidIntstyTime(midIntstyTime);
			mAnalyseInfo.setLowIntstyTime(lowIntstyTime);
			
			break;
		case 3:
			offset=dayOffsetMonth;
			if(time<0){
				offset=30;
			}
			for(int i=0;i<offset;i++){
				// Months step by a fixed 30 days per offset, not by calendar months. On the 15th
				// with time = 0, i = 0 gives -14, the 1st.
				float[] stepData=DbData.getDbMinuteStep(time*30-dayOffsetMonth+1+i);
				mSportAnalyzer=mSportAnalyzer.daySptAlgo(stepData, stepData.length, userInfo, infoNum);
				distan+=mSportAnalyzer.getDistan();
				energy+=mSportAnalyzer.getEnergy();
				rice+=mSportAnalyzer.getRice();
				chicken+=mSportAnalyzer.getChicken();
				cola+=mSportAnalyzer.getCola();
				iceCream+=mSportAnalyzer.getIceCream();
				dayIntsty+=mSportAnalyzer.getDayIntsty();
				highIntstyTime+=mSportAnalyzer.getHighIntstyTime();
				midIntstyTime+=mSportAnalyzer.getMidIntstyTime();
				lowIntstyTime+=mSportAnalyzer.getLowIntstyTime();
			}
			distan= distan/offset;
			energy= energy/offset;
			rice= rice/offset;
			chicken= chicken/offset;
			cola= cola/offset;
			iceCream= iceCream/offset;
			dayIntsty=dayIntsty/offset;
			highIntstyTime=highIntstyTime/offset;
			midIntstyTime=midIntstyTime/offset;
			lowIntstyTime=lowIntstyTime/offset;
			
			mAnalyseInfo.setChicken(chicken);
			mAnalyseInfo.setCola(cola);
			mAnalyseInfo.setDayIntsty(dayIntsty);
			mAnalyseInfo.setDistan(distan);
			mAnalyseInfo.setEnergy(energy);
			mAnalyseInfo.setRice(rice);
			mAnalyseInfo.setIceCream(iceCream);
			mAnalyseInfo.setHighIntstyTime(highIntstyTime);
			mAnalyseInfo.setMidIntstyTime(midIntstyTime);
			mAnalyseInfo.setLowIntstyTime(lowIntstyTime);
			break;
		}
		return mAnalyseInfo;           
	}
	/**
	 * Finds a wake-up time for day offset time by probing single quarter-hour sleep records,
	 * starting at 08:00.
	 */
	public static String getWakeTime(int time){   
		long stepTime=getTimeMillis(8, time);
		// If 08:00 counts as asleep, the search steps forward 900000 ms (15 minutes) until a slot
		// is not asleep or 23:00 is reached. Otherwise it steps back until a slot is asleep.
		if(isSleep(getSleepList(stepTime))){
		do{
		if(!isSleep(getSleepList(stepTime))){
				break;
			}
			stepTime=stepTime+900000;
		}while(stepTime<getTimeMillis(23, time));
		}else{
			while(true){
				if(isSleep(getSleepList(stepTime))){
					break;
				}
				stepTime=stepTime-900000;
				// When the backward search passes midnight, stepTime is already one step before
				// 00:00, so 23:45 of the previous day is returned.
				if(stepTime<getTimeMillis(0, time)){
					break;
				}
		}
		}
		
		return getTimeHourString(stepTime);
	}
	/**
	 * Finds a bedtime near 22:00 of the day before day offset time, probing quarter-hour records
	 * as getWakeTime does.
	 */
	public static String getSleepTime(int time){   
		long waketime=getTimeMillis(22,time-1);
		// If 22:00 counts as asleep, the search steps back while asleep and above 00:00 of that
		// day. Otherwise it steps forward until a slot is asleep or reaches 23:00 of day time.
		if(isSleep(getSleepList(waketime))){
			do{
			if(!isSleep(getSleepList(waketime))){
					break;
				}
				waketime=waketime-900000;
			}while(waketime>getTimeMillis(0, time-1));
		}else{
			while(true){
				if(isSleep(getSleepList(waketime))){
					break;
				}
				waketime=waketime+900000;
				if(waketime>=getTimeMillis(23, time)){
					break;
				}
			}
		}
		return getTimeHourString(waketime);
	}
	
	/**
	 * Reads only the first row: its readings' sum divided by 8 must be 20 or less. Readings
	 * summing to 168 give 21, so the result is false.
	 */
	private static boolean isSleep(List<Sleep> sleeplist){
		int sum=0;
		boolean isSleep=true;
		if(sleeplist.size()>0){
		String sleepstrength = sleeplist.get(0).getValue().replace("[", "").replace("]", "");
		String s1[] = sleepstrength.split(", ");
		for(int b=0;b<s1.length;b++){
			sum+=Integer.valueOf(s1[b]);
		}  
		sum=sum/8;
		}
		// An empty list counts as not asleep, as does an average above 20.
		if(sum>20||sleeplist.size()==0){
			isSleep=false;
		}
		return isSleep;
		
	}
	/**
	 * Returns the sleep rows whose StartTime equals starttime exactly, with no device filter.
	 */
	private static List<Sleep> getSleepList(long starttime){
		SleepDao time = Db.daoSession.getSleepDao();
		QueryBuilder<Sleep> builder = time.queryBuilder();
		// Only rows starting on the probed millisecond match, so the probes in getWakeTime and
		// getSleepTime rely on records aligned to those marks.
		builder.where(SleepDao.Properties.StartTime.eq(starttime));
		List<Sleep> sleeplist = builder.list();
		return sleeplist;
	}
}
