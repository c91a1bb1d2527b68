/*
 * Holds one set of form data as strings: three names, the cY to cH group, sex, the StrYear to
 * StrMin date parts, cs, three area parts, the Chinese-text copies, and label, product, signature
 * and theme fields. All of them start empty.
 */
package com.veldenor.calendar.module.bean;

import java.io.Serializable;

public class subinfo_ywqm implements Serializable{

		/**
		 * These three name fields pair with StrNameC, StrLNameC and StrFNameC below.
		 */
		public String StrName = "";
		public String StrLName = "";
		public String StrFName = "";	
		
		public String cY = "";
		public String cM = "";
		public String cD = "";
		public String cH = "";
		
		public String StrSex = "";
		public String StrYear = "";
		public String StrMonth = "";
		public String StrDay = "";
		public String StrHour = "";
		public String StrMin = "";
		public String cs = "";
		
		/**
		 * area1 to area3 hold three separate area parts rather than one combined string.
		 */
		public String area1 = "";
		public String area2 = "";
		public String area3 = "";
		
		public String StrNameC = ""; //姓名
		public String StrLNameC = ""; //母亲姓名(中文)
		public String StrFNameC = ""; //父亲姓名(中文)	
		public String StrSexC = ""; //性别(中文)
		public String StrYearC = ""; //年份(中文)
		public String StrMonthC = ""; //月份(中文)
		public String StrDayC = ""; //日期(中文)
		public String StrHourC = ""; //时辰(中文)		
		public String StrMinC = ""; //时辰分钟(中文)	
		public String pcode = ""; //标签
		public String productname = ""; //商品
		public String qwbq = ""; //签名
		public String zty = "";//主题
	
}
