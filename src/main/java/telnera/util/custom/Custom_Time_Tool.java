/*
 * Two time helpers: one checks whether two timestamps are more than ten minutes apart, and the
 * other turns a past time into a short relative label in Chinese.
 */
package telnera.util.custom;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Custom_Time_Tool 
{
	/**
	 * Both strings must be in java.sql.Timestamp format, or valueOf throws
	 * IllegalArgumentException; the result is true only if time1 is later than time by more than
	 * 600000 ms.
	 */
	public boolean CheckTime(String time,String time1)
	{
		Timestamp Stime=Timestamp.valueOf(time);
		long S_time=Stime.getTime();
		Timestamp Stime1=Timestamp.valueOf(time1);
		long S_time1=Stime1.getTime();
		  return (S_time1-S_time)>(1000*60*10);
	}
	
/**
 * A string that cannot be parsed yields "". Times in the future, or under 2 s ago, give "刚刚". As
 * an example, 90 s ago gives mill 90, minute ceil(1.5)=2, hour 1 and day 1, which selects "2分钟前".
 * 25 hours ago gives day ceil(1.04)=2, so "2天前".
 */
public static String getStandardDate(String timeStr) {
		
		String date = "";
		try {
			// Parsed in the device's default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long t = sdf.parse(timeStr).getTime();
			StringBuffer sb = new StringBuffer();
			long time = System.currentTimeMillis() - t;
			long mill = (long) Math.ceil(time / 1000);// 秒前
			long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
			long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
			long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
			
			if (day - 1 > 0) {
				sb.append(day + "天");
			} else if (hour - 1 > 0) {
				if(hour>=24)
				{
					sb.append("1天");
				}else
				{
					sb.append(hour + "小时");
				}
				
			} else if (minute - 1 > 0) {
				if (minute == 60) {
					sb.append("1小时");
				} else {
					sb.append(minute + "分钟");
				}
			} else if (mill - 1 > 0) {
				if (mill == 60) {
					sb.append("1分钟");
				} else {
					sb.append(mill + "秒");					
				}
			} else{
				sb.append("刚刚");				
			}
			
			if (!sb.toString().equals("刚刚")) {
				sb.append("前");
			}
			
			 date =sb.toString();
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
