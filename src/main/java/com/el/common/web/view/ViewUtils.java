/*
 * Appends an underscore and the current local time as yyyyMMddHHmmss to a file name, so "report"
 * becomes report_ plus 14 digits.
 */
package com.el.common.web.view;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class ViewUtils {
	/**
	 * 附加导出日期
	 * @param fileName
	 * @return
	 */
	public static String appendName(String fileName) {
		String fname = fileName + "_";

		Date dt = new Date(); // 当前时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sdf.format(dt);//日期格式化
		fname = fname + date;
		return fname;
	}

	public static void main(String[] args) {
		
	}
}
