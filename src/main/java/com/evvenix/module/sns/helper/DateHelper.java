/*
 * Formats timestamp strings for display and drops the year when the date falls in the current
 * year. The string is parsed with CalendarHelper.timeToData, its year is compared with the device
 * clock's year, and CalendarHelper.formatStringWithDate formats it with the chosen pattern.
 * dateWithNewsDetail appends three zeros to a seconds value, reuses that path, and returns an
 * empty string on any exception.
 */
package com.evvenix.module.sns.helper;

import com.evvenix.helper.CalendarHelper;
import com.evvenix.support.component.html.TextUtils;

import java.util.Calendar;

/**
 * 日期辅助类
 */
public class DateHelper
{
	/**
	 * 单例对象
	 */
	private static final DateHelper INSTANCE = new DateHelper();
	
	/**
	 * 私有化构造函数
	 */
	private DateHelper()
	{
		
	}
	
	/**
	 * 获取单例
	 * @return 单例
	 */
	public static DateHelper getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * 将日期格式化为两种：
	 * 1、不在今年时：yyyy-MM-dd HH:mm
	 * 2、在今年：MM-dd HH:mm
	 * 
	 * @param date 需要转换的日期。
	 * @return 转成日期字符
	 */
	public String formatDateWithAutoYears(String date)
	{
		// The current year comes from a fresh Calendar at call time, so the same input can format
		// differently depending on the device clock.
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		Calendar calendar = Calendar.getInstance();
		CalendarHelper helper = CalendarHelper.getInstance();
		calendar.setTime(helper.timeToData(date));
		int dateYear = calendar.get(Calendar.YEAR);
		String formatStr;
		if(currentYear == dateYear)
		{
			formatStr = "MM-dd HH:mm";
		}
		else
		{
			formatStr = "yyyy-MM-dd HH:mm";
		}
		String formatStrs = helper.formatStringWithDate(calendar.getTime(), formatStr);
		return formatStrs;
	}
	
	/**
	 * 将以秒为单位的时间补齐为毫秒后按 formatDateWithAutoYears 格式化，
	 * 出错时返回空字符串
	 * 
	 * @param date 秒级时间
	 * @return 格式化后的日期字符
	 */
	public String dateWithNewsDetail(String date) {
		String tmpDate = "";
		try {
			// Appending "000" multiplies a seconds value by 1000, e.g. "1500" becomes "1500000".
			// The formatter runs twice on the same input, and any exception, such as a parse
			// failure, leaves tmpDate as "".
			tmpDate	= !TextUtils.isEmpty(formatDateWithAutoYears(date + "000")) ? formatDateWithAutoYears(date + "000") : "";
		} catch (Exception e) {
		}
		return tmpDate;
	}
}
