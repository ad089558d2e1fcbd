/*
 * Static helpers that turn a 15-minute slot index into a clock range, turn an "HH:mm" time today,
 * or some days back, into epoch seconds, and format a Date as text; none keep state.
 */
package com.lanriren.android.band.service;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	
	/**
	 * Index counts quarter hours from midnight: index 5 gives hour 5/4=1 and minutes (5%4)*15=15,
	 * so "1:15-1:30", with minutes not zero-padded.
	 */
	public static String getTime(int index){
		String starH =  index / 4 +"";
		String endH  =  index / 4 +"";
		String starM = ( index % 4)*15 +"";
		String endM  =  ( index % 4)*15 + 15 +"";
		return (starH+":"+starM+"-"+endH+":"+endM);
	}
	
	public static String getCu(String HHmm){
		String timesmd =  DateUtil.dateToString(new Date(),"yyyyMMdd");
		timesmd = timesmd +HHmm ;
		return DateUtil.getDateFromTimeString(timesmd, "yyyyMMddHH:mm").getTime()/1000+"";

	}

	/**
	 * HHmm must look like "08:30" to fit the yyyyMMddHH:mm pattern; day=1 subtracts 86400 seconds,
	 * giving yesterday at that time.
	 */
	public static String getCu(String HHmm,int day){
		String timesmd =  DateUtil.dateToString(new Date(),"yyyyMMdd");
		timesmd = timesmd +HHmm ;
		return (DateUtil.getDateFromTimeString(timesmd, "yyyyMMddHH:mm").getTime()/1000-day*24*60*60)+"";

	}
	/**
	 * 转换为中文的日期格式 yyyy年MM月dd日 HH:mm
	 * @param date
	 * @return
	 */
	public static String toChineseDateFormat(Date date){
		String ret = "";
		if(date!=null){
			SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			ret = df.format(date);	
		}
		return ret;
	}
	
	/**
	 * 转换为中文的日期格式
	 * @param date
	 * @return
	 */
	public static String toChineseDateFormat(Date date,String format){
		String ret = "";
		if(date!=null){
			SimpleDateFormat df = new SimpleDateFormat(format);
			ret = df.format(date);
		}
		return ret;
	}
	
	/**
	 * 获得当前时间
	 * @return yyyyMMdd
	 */
	public static String getDateTime() {
		return DateUtil.dateToString(new Date(),"yyyyMMdd");
	}
}
