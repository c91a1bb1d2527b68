/*
 * Describes one area entry. All of its fields start non-null, and it can be cloned.
 */
package com.veldenor.calendar.module.bean;

import java.io.Serializable;

public class areas_module implements Serializable, Cloneable{

	public String name = "";
	public String citycode = "";
	public int status = 0;
	public String info = "";
	
	@Override
	public Object clone(){
		areas_module ret = null;
		try{
			ret = (areas_module) super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return ret;
	}
}
