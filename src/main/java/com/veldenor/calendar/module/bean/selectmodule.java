/*
 * A selectable text item that can hold a nested list of further items and any object.
 */
package com.veldenor.calendar.module.bean;

import java.io.Serializable;
import java.util.List;

public class selectmodule implements Serializable{
	public String txt;
	public int keyid;
	public String code;
	public int isselect = 0;
	public List<selectmodule> datalist;
	public Object object;
	
	@Override
	public String toString(){
		return txt;
	}
}
