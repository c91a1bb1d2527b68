/*
 * Describes one entry by title, icon, link and module ids. By default the icon width is 50, keyid
 * is -1 and hascomment is 1.
 */
package com.veldenor.calendar.module.bean;

import java.io.Serializable;

public class fragmentmain implements Serializable {
	public String title = "";
	public String txttag = "";//底部的描述文本
	public int  resid = 0;
	public String className = "";
	
	public String iconurl = "";
	public int  icon_width = 50;
	public String linkurl = "";
	public String memo = "";
	
	public int  keyid = -1;
	public int moduleid = 0;
	
	public int hascomment = 1;//是否支持评论
	public int noparam = 0;//无参数
}
