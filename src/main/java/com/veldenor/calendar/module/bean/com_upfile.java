/*
 * Pairs a file name with its path, and both start empty.
 */
package com.veldenor.calendar.module.bean;

public class com_upfile {
		
		//文件名
		public String filename = "";
		//文件路径
		public String filepath = "";
}
